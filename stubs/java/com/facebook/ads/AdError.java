// Stand-in for Facebook Audience Network's AdError (com.facebook.ads), which no registry here
// serves. The app reads nothing from it, and the stand-in never reports an error.
package com.facebook.ads;

public class AdError {
    private AdError() {
    }
}
