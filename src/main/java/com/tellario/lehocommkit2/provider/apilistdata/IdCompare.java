/*
 * A Paginate holding the key and value that NetworkPageDataProvider sends as the paging cursor.
 */
package com.tellario.lehocommkit2.provider.apilistdata;

import com.tellario.lehocommkit2.provider.rxlistdata.Paginate;

public class IdCompare extends Paginate {

    public IdCompare(){

    }

    public IdCompare(String key, Object object){
        super(key,object);
    }
}
