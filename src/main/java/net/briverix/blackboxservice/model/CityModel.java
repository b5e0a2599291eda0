/*
 * Mutable holder for a single city name string.
 */
package net.briverix.blackboxservice.model;

public class CityModel {
    String city;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
