/*
 * Login reply that adds a Config block and two external ids to the BaseResponse fields. Under a
 * field-name-based JSON mapping, the underscore field names are the keys read, so renaming them
 * changes what is read.
 */
package com.rentaria.elevate.mobile.api.commons;

public class LoginResponse extends BaseResponse {
    private Config config;
    private String account_extid;
    private String service_domain_extid;

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public String getAccount_extid() {
        return account_extid;
    }

    public void setAccount_extid(final String account_extid) {
        this.account_extid = account_extid;
    }

    public String getService_domain_extid() {
        return service_domain_extid;
    }

    public void setService_domain_extid(final String service_domain_extid) {
        this.service_domain_extid = service_domain_extid;
    }

    /**
     * Includes the inherited fields through super.toString but leaves out both external ids.
     */
    @Override
    public String toString() {
        return "LoginResponse{" + super.toString() +
                ", config=" + config +
                '}';
    }

    /**
     * Keeps timeToIdleSeconds as a String, so callers must parse it and handle a null or
     * non-numeric value.
     */
    public static class Config {
        private String timeToIdleSeconds;

        public String getTimeToIdleSeconds() {
            return timeToIdleSeconds;
        }

        public void setTimeToIdleSeconds(final String timeToIdleSeconds) {
            this.timeToIdleSeconds = timeToIdleSeconds;
        }

        @Override
        public String toString() {
            return "Config{" +
                    ", timeToIdleSeconds='" + timeToIdleSeconds + '\'' +
                    '}';
        }
    }
}
