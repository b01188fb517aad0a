// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), an ad service that is not rebuilt:
// the native ad listener (a(ad) loaded, a(ad, error) failed, b clicked, c impression, d media loaded).
package com.facebook.ads;

public interface o {
    void a(a_2 ad);

    void a(a_2 ad, c error);

    void b(a_2 ad);

    void c(a_2 ad);

    void d(a_2 ad);
}
