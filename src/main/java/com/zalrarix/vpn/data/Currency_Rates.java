/*
 * Holds a title and a price string; the constructor leaves imageId at 0.
 */
package com.zalrarix.vpn.data;

public class Currency_Rates {
    public String title;
    public String price;
    public int imageId;

    public Currency_Rates(String title,String price) {

        this.title = title;
        this.price = price;
    }
}
