/*
 * Holds one retention goal for an offer: offer id, name, icon, package name, goal and amount, all
 * Strings fixed at construction. Being Serializable, a whole instance can go through Java
 * serialization, for example into a Bundle.
 */
package com.alnonor.offers.beans;

import java.io.Serializable;

public class RetentionGoals implements Serializable{
    String offer_id,name,icon,package_name,goal,amount;

    public RetentionGoals(String offer_id, String name, String icon, String package_name, String goal, String amount) {
        this.offer_id = offer_id;
        this.name = name;
        this.icon = icon;
        this.package_name = package_name;
        this.goal = goal;
        this.amount = amount;
    }

    public String getOffer_id() {
        return offer_id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getGoal() {
        return goal;
    }

    /**
     * Amount is kept as text, so any arithmetic on it needs parsing first.
     */
    public String getAmount() {
        return amount;
    }
}
