// Stand-in for the Baidu location SDK's Address (com.baidu.location): the reverse-geocoded address.
package com.baidu.location;

public class Address {
    public final String address, country, countryCode, province, city, cityCode, district, town, street;

    Address(String address, String country, String countryCode, String province, String city, String cityCode,
            String district, String town, String street) {
        this.address = address;
        this.country = country;
        this.countryCode = countryCode;
        this.province = province;
        this.city = city;
        this.cityCode = cityCode;
        this.district = district;
        this.town = town;
        this.street = street;
    }
}
