/*
 * Holds a chat user's profile as plain mutable properties. They can be set one by one through the
 * setters, or in a chain through the nested Builder, which fills a single User and hands it back
 * from build.
 */
package com.tordemex.konotor.model;

import java.util.Map;

/**
 * The chat user as sent to and read from the server. The meta map carries app, device and custom
 * values.
 */
public class User {

    private String alias;
    private String name;
    private String email;
    private String phone;
    private String phoneCountry;
    private String identifier;
    /**
     * No getter or setter covers this field, so within this class only Builder.adId writes it.
     */
    private String adId;
    /**
     * The map reference passed to setMeta or Builder.meta is stored as is, not copied, so later
     * changes to the caller's map show through getMeta.
     */
    private Map<String, String> meta;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoneCountry() {
        return phoneCountry;
    }

    public void setPhoneCountry(String phoneCountry) {
        this.phoneCountry = phoneCountry;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public Map<String, String> getMeta() {
        return meta;
    }

    public void setMeta(Map<String, String> meta) {
        this.meta = meta;
    }

    public static class Builder {
        /**
         * The one User this builder fills. Each chained call writes straight into it and returns
         * the builder, so calls can come in any order, and a second call for the same field
         * overwrites the first.
         */
        private final User user = new User();

        public Builder alias(String alias) {
            user.alias = alias;
            return this;
        }

        public Builder name(String name) {
            user.name = name;
            return this;
        }

        public Builder email(String email) {
            user.email = email;
            return this;
        }

        public Builder phone(String phone) {
            user.phone = phone;
            return this;
        }

        public Builder phoneCountry(String phoneCountry) {
            user.phoneCountry = phoneCountry;
            return this;
        }

        public Builder identifier(String identifier) {
            user.identifier = identifier;
            return this;
        }

        public Builder adId(String adId) {
            user.adId = adId;
            return this;
        }

        public Builder meta(Map<String, String> meta) {
            user.meta = meta;
            return this;
        }

        public User build() {
            // Returns that same instance, not a copy, so setting more fields on the builder after
            // build also changes the User already returned.
            return user;
        }
    }
}
