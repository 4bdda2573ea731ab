/*
 * Wraps an Android MediaPlayer so callers need not track its state machine. Construction creates
 * the player and starts asynchronous preparation. onPrepared then sets mPrepared and, if auto-play
 * was requested, starts playback once. mPlayer, mPrepared and mReleased are the shared state that
 * the control methods check first, so most calls on an unprepared, failed or released player do
 * nothing, and player exceptions are logged instead of thrown. When playback completes without
 * looping, the player releases itself before the completion listener runs.
 */
package com.tellario.lehocommkit2.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

/**
 * 简化MediaPlayer调用方式
 */
public final class MusicPlayer implements MediaPlayer.OnPreparedListener,MediaPlayer.OnCompletionListener{

    private static final String TAG = "MusicPlayer";

    private Uri mSourceUri;

    private boolean mPrepared;

    private boolean mReleased;

    private MediaPlayer mPlayer;

    private OnPlayerEventListener mPlayerEventListener;

    private OnCompletedListener mCompletedListener;

    private OnPreparedListener mOnPreparedListener;

    /**
     * Start request held until preparation finishes. onPrepared clears it once used, so later
     * re-preparations, such as the one stop() triggers, do not restart playback unless
     * setSourceUri sets it again.
     */
    private boolean mAutoPlay;

    public interface OnPlayerEventListener {
        void onRelease(MusicPlayer player);
        void onStart(MusicPlayer player);
        void onPause(MusicPlayer player);
        void onStop(MusicPlayer player);
    }

    public interface OnPreparedListener {
        void onPrepared(MusicPlayer mediaPlayer);
    }

    public interface OnCompletedListener {
        void onCompleted(MusicPlayer mediaPlayer);
    }

    public static MusicPlayer create(Context context, Uri uri){
        return create(context,uri,false);
    }

    /**
     * Returns null instead of a player when setup in _init failed, so a non-null result always has
     * a MediaPlayer whose preparation has been started.
     */
    public static MusicPlayer create(Context context, Uri uri, boolean isPlay) {
        MusicPlayer player = new MusicPlayer(context,uri,isPlay);
        return player.mPlayer != null?player:null;
    }

    /**
     * Unlike create, this constructor never returns null on failure; callers using it directly
     * should check isInit().
     */
    public MusicPlayer(Context context, Uri uri, boolean isPlay) {
        this.mAutoPlay = isPlay;
        this._init(context,uri);
    }

    /**
     * Clears both flags so that an instance released earlier can be reused. mSourceUri is set only
     * after prepareAsync succeeded, so a source that failed never becomes the current one.
     */
    private void _init(Context context, Uri uri) {
        try {
            mReleased = false;
            mPrepared = false;
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(context, uri);
            mPlayer.setOnPreparedListener(this);
            mPlayer.setOnCompletionListener(this);
            mPlayer.prepareAsync();
            mSourceUri = uri;
        }catch (Exception exception){
            Log.e(TAG,"_init",exception);
            // A null mPlayer marks failed setup: isInit() is false and every control method
            // becomes a no-op. The player made here is released first.
            if (mPlayer != null) mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * For the same URI, the existing player is reset and prepared again. For a different URI, the
     * old player is released (firing onRelease) and a new one is built. If no player exists, one
     * is built. A null context or uri leaves everything untouched except the auto-play flag.
     */
    public synchronized void setSourceUri(Context context, Uri uri, boolean isPlay) {
        this.mAutoPlay = isPlay;
        if(context != null && uri != null){
            if(isInit()) {
                if(uri.equals(mSourceUri)){
                    reset();
                    try {
                        mPrepared = false;
                        mPlayer.setDataSource(context, uri);
                        mPlayer.prepareAsync();
                    } catch (Exception e) {
                        Log.e(TAG, "setSourceUri", e);
                    }
                    // mPrepared was just cleared, so start() returns at once here. Playback begins
                    // from onPrepared because mAutoPlay is still set.
                    if(mAutoPlay){
                        start();
                    }
                }else{
                    release();
                    _init(context,uri);
                }
            }else{
                _init(context,uri);
            }
        }
    }

    /**
     * Returns false when either URI is null.
     */
    public synchronized boolean equalsSource(Uri uri){
        return mSourceUri != null && uri != null
                && mSourceUri.equals(uri);
    }

    /**
     * MediaPlayer calls this each time an asynchronous preparation finishes, including those
     * started by stop() and setSourceUri. The prepared listener runs before any auto-start.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        if(mOnPreparedListener != null){
            mOnPreparedListener.onPrepared(this);
        }
        if(mAutoPlay){
            mAutoPlay = false;
            start();
        }
    }

    public boolean isPrepared(){
        return mPrepared;
    }

    public boolean isReleased(){
        return mReleased;
    }

    public boolean isInit(){
        return mPlayer != null;
    }

    /**
     * Requires a finished preparation. Before onPrepared it does nothing and, unlike the auto-play
     * flag, does not queue the request.
     */
    public void start(){
        if(isPrepared()){
            if(!isReleased() && isInit()) {
                try{
                    mPlayer.start();
                    if(mPlayerEventListener != null){
                        mPlayerEventListener.onStart(this);
                    }
                }catch (Exception e){
                    Log.e(TAG,"start",e);
                }

            }
        }
    }

    public void stop(){
        if(!isReleased() && isInit()) {
            try{
                mPlayer.stop();
                // A stopped player must be prepared again before it can start.
                mPrepared = false;
                mPlayer.prepareAsync();
                if(mPlayerEventListener != null){
                    mPlayerEventListener.onStop(this);
                }
            }catch (Exception e){
                Log.e(TAG,"stop",e);
            }
        }
    }

    public void reset(){
        if(!isReleased() && isInit()) {
            try{
                mPlayer.reset();
            }catch (Exception e){
                Log.e(TAG,"reset",e);
            }
        }
    }

    /**
     * Returns false when the player was released, was never set up, or throws.
     */
    public boolean isPlaying(){
        if(!isReleased() && isInit()) {
            try{
                return mPlayer.isPlaying();
            }catch (Exception e){
                Log.e(TAG,"isPlaying",e);
            }
        }
        return false;
    }

    public boolean isLooping(){
        if(!isReleased() && isInit()) {
            try{
                return mPlayer.isLooping();
            }catch (Exception e){
                Log.e(TAG,"isLooping",e);
            }
        }
        return false;
    }

    public void setLooping(boolean loop){
        if(!isReleased() && isInit()) {
            try{
                mPlayer.setLooping(loop);
            }catch (Exception e){
                Log.e(TAG,"setLooping",e);
            }
        }
    }

    public void pause(){
        if(!isReleased() && isInit()) {
            try{
                mPlayer.pause();
                if(mPlayerEventListener != null){
                    mPlayerEventListener.onPause(this);
                }
            }catch (Exception e){
                Log.e(TAG,"pause",e);
            }
        }
    }
    
    /**
     * A second call does nothing, since mPlayer is already null. onRelease fires after mPlayer is
     * cleared, so listeners see isInit() as false.
     */
    public void release(){
        if(!isReleased() && isInit()) {
            // stop is refused in some states, such as idle or preparing; the player is released
            // all the same. An exception from release reaches the caller.
            try {
                mPlayer.stop();
            } catch (IllegalStateException e) {
                Log.e(TAG, "release", e);
            }
            mPlayer.release();
            mReleased = true;
            mPlayer = null;
            if(mPlayerEventListener != null){
                mPlayerEventListener.onRelease(this);
            }
        }
    }

    // Listener
    public void setOnCompletedListener(OnCompletedListener listener){
        this.mCompletedListener = listener;
    }

    public void setOnPlayerEventListener(OnPlayerEventListener playerEventListener) {
        this.mPlayerEventListener = playerEventListener;
    }

    public void setOnPreparedListener(OnPreparedListener listener){
        this.mOnPreparedListener = listener;
    }

    /**
     * Without looping, the player is released first, so the completion listener gets an instance
     * whose isInit() is false; a later setSourceUri builds a fresh player.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if(isInit()){
            if(!isLooping()){
                release();
            }
        }
        if(mCompletedListener != null){
            mCompletedListener.onCompleted(this);
        }
    }
}
