// Stand-in for Facebook Audience Network's Ad (com.facebook.ads), which no registry here serves.
// The app calls nothing on it; it names what the listener callbacks report about.
package com.facebook.ads;

public interface Ad {
}
