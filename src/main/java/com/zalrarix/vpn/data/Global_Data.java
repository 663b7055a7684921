/*
 * Static fields visible process-wide: a country name, id and image, two currency ids and a version
 * number.
 */
package com.zalrarix.vpn.data;

public class Global_Data {
    public static String global_country_name;

    public static String country_id;

    public static int global_image_id;

    public static String curency_first_id;
    public static String curency_second_id;

    public static Float android_version;

}
