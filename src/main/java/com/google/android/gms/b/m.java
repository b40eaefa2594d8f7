/*
 * Keeps a long and a flag whose setters each push state to the shared c instance: a.i goes to
 * instance.a when the long is non-negative or the flag is set, otherwise to instance.b.
 */
package com.google.android.gms.b;

class m implements d
{

	private long d;
	private boolean b;
	private ap f;
	private boolean e;
	final l a;

	public m(l l1)
	{
		a = l1;
		b = false;
		d = -1L;
		e = false;
		f = new n(this, l1);
	}

	private void d()
	{
	    c instance = c.a();
	    
	    if(instance == null)
	    {
	        q.a("GoogleAnalytics isn't initialized for the Tracker!");
	    } else
	    if(d >= 0L || b)
	    {
	        instance.a(a.i);
	    } else
	    {
	        instance.b(a.i);
	    }
	}

	public long a()
	{
		return d;
	}

	public boolean b()
	{
		return b;
	}

	public void a(long l)
	{
		d = l;
		d();
	}

    public void a(boolean flag)
    {
    	b = flag;
        d();
    }

    /**
     * Read-once: returns e and resets it to false.
     */
    public boolean c()
    {
    	boolean flag = e;
        e = false;
        return flag;
    }
}
