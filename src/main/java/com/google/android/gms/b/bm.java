/*
 * Runnable that fills an empty "&cid" entry in its map, then, unless c.a(b.h).c() or b.c(a) is
 * true, merges any pending b.e entries once and passes the bv.a result to b.g.a.
 */
package com.google.android.gms.b;

import android.text.TextUtils;

import java.util.Map;

class bm implements Runnable
    
{
    final Map a;
    final bl b;
    
    bm(bl outer, Map map)
    {
        
        b = outer;
        
        
        
        a = map;
    }

    @Override
    public void run()
    {
        b.d(a);
        if(TextUtils.isEmpty((CharSequence)a.get("&cid")))
            a.put("&cid", an.a().a("&cid"));
        if(!c.a(b.h).c() && !b.c(a))
        {
            if(!TextUtils.isEmpty(b.e))
            {
                bp.a().a(true);
                a.putAll((new i()).d(b.e).a());
                bp.a().a(false);
                b.e = null;
            }
            b.e(a);
            Map map = bv.a(a);
            // Long.valueOf throws NumberFormatException when "&ht" is missing or is not a decimal
            // number.
            b.g.a(map, Long.valueOf((String)a.get("&ht")).longValue(), bl.access$800(b, a), b.d);
        }
    }
}
