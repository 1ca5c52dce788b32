/*
 * Holds one address as public fields: accept_name, mobile, and province, city and area strings,
 * each alongside a *_val string. id is an int and is_default is a string. The class is
 * Serializable, so any field type added later must be Serializable too.
 */
package com.prilavia.daoxila.entity.mall;

import java.io.Serializable;

public class AddressEntity implements Serializable {
    public int id;
    public String accept_name;
    public String province_val;
    public String city_val;
    public String area_val;
    public String address;
    public String mobile;
    public String is_default;
    public String area;
    public String city;
    public String province;
}
