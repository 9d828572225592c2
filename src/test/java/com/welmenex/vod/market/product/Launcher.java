package com.welmenex.vod.market.product;

import org.junit.Test;

/** Prints what the screen of each product in -Dids shows. */
public class Launcher extends ProductTest {
    @Test
    public void launch() {
        for (String id : System.getProperty("ids", "1").split(","))
            System.out.println("--- " + id + "\n" + text(open(Integer.parseInt(id)), android.R.id.content) + "\n");
    }
}
