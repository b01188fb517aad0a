// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), an ad service that is not rebuilt:
// the error a load reports; b() is its message.
package com.facebook.ads;

public class c {
    private final String message;

    public c(String message) {
        this.message = message;
    }

    public String b() {
        return message;
    }
}
