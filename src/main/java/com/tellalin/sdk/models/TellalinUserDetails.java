package com.tellalin.sdk.models;

/**
 * User information an app may hand to AdManager.setUserDetails; none is read yet.
 */
public class TellalinUserDetails {
}
