/*
 * Example body type with scalar fields, a nested Address and a string list; the tests expect its
 * example to fill address.city and roles with empty strings.
 */
package uz.viatix.example;

import java.util.List;

/**
 * A user of the example app, with a nested address and a list of roles.
 */
public class User {

    private Long id;
    private String name;
    /**
     * A nested bean, which the example JSON expands into an object instead of null.
     */
    private Address address;
    private List<String> roles;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public List<String> getRoles() {
        return roles;
    }

    public void setRoles(List<String> roles) {
        this.roles = roles;
    }

    /**
     * Where a user lives.
     */
    public static class Address {

        private String city;

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }
    }
}
