/*
 * The view properties of layout fragment_login, written by hand in the package where the Kotlin
 * Android Extensions plugin used to generate them.
 */
package kotlinx.android.synthetic.main.fragment_login

import android.support.v4.app.Fragment
import android.widget.EditText
import android.widget.ImageView
import com.brilaro.android.R
import com.tellario.clickeffect.CEButton
import com.tellario.clickeffect.CETextView

/**
 * Every property here throws NullPointerException through view!! before onCreateView returns or
 * after onDestroyView. Each read repeats the lookup. The same names exist in the fragment_register
 * package, so a file can import them from only one of the two.
 */
val Fragment.titleBackView: ImageView get() = view!!.findViewById(R.id.titleBackView)
val Fragment.userNameView: EditText get() = view!!.findViewById(R.id.userNameView)
val Fragment.passwordView: EditText get() = view!!.findViewById(R.id.passwordView)
val Fragment.loginBtn: CEButton get() = view!!.findViewById(R.id.loginBtn)
val Fragment.registerView: CETextView get() = view!!.findViewById(R.id.registerView)
val Fragment.forgotView: CETextView get() = view!!.findViewById(R.id.forgotView)
