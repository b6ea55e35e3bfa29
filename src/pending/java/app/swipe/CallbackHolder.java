package app.swipe;

/**
 * Holds one z9.a_2 callback; it is fixed at construction.
 */
public final class CallbackHolder {
    public final z9.a_2 callback;

    public CallbackHolder(z9.a_2 callback){
        this.callback = callback;

    }



}
