/*
 * Event builder over i: the constructor sets "&t" to "event", and each setter stores one field
 * ("&ec", "&ea", "&el" or "&ev") and returns this so calls can be chained.
 */
package com.google.android.gms.b;

public class g extends i
{

    public g()
    {
        bp.a().a(bq.CONSTRUCT_EVENT);
        a("&t", "event");
    }

    public g(String category, String action)
    {
	    this();
	    a(category);
	    b(action);
    }

    public g b(String action)
    {
        a("&ea", action);
        return this;
    }

    public g a(String category)
    {
        a("&ec", category);
        return this;
    }

    public g c(String label)
    {
        a("&el", label);
            return this;
    }

    public g a(long value)
    {
        a("&ev", Long.toString(value));
        return this;
    }

}
