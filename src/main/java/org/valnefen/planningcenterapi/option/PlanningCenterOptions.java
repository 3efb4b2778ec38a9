/*
 * Key strings naming the email and password options used for the account.
 */
package org.valnefen.planningcenterapi.option;

public interface PlanningCenterOptions {
    public static final String EMAIL = "org.valnefen.planningcenterapi.option.Email";
    public static final String PASSWORD = "org.valnefen.planningcenterapi.option.Password";
}
