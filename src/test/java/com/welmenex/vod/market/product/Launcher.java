package com.welmenex.vod.market.product;

import org.junit.Test;

/** Opens the products in -Dids under Robolectric and prints what each screen shows. */
public class Launcher extends ProductTest {
    @Test
    public void launch() {
        for (String id : System.getProperty("ids", "1").split(","))
            System.out.println("--- " + id + "\n" + text(open(Integer.parseInt(id)), android.R.id.content) + "\n");
    }
}
