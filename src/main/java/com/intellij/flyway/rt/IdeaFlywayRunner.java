/*
 * Runs a Flyway migration against one database, with every setting read from JVM system
 * properties.
 */
package com.intellij.flyway.rt;

import org.flywaydb.core.Flyway;
import org.flywaydb.core.api.configuration.FluentConfiguration;

public final class IdeaFlywayRunner {

    public static final String LOCATIONS_PARAM = "flyway.locations";
    public static final String URL_PARAM = "flyway.jdbcUrl";
    public static final String USERNAME_PARAM = "flyway.username";
    public static final String PASSWORD_PARAM = "flyway.password";
    public static final String BASELINE_ON_MIGRATE_PARAM = "flyway.baselineOnMigrate";
    public static final String SCHEMAS_PARAM = "flyway.schemas";

    public static void main(String[] args) {
        // Locations are required: unlike the other settings they get no default, and split is
        // called on the value directly.
        String locations = System.getProperty(LOCATIONS_PARAM);
        String jdbcUrl = System.getProperty(URL_PARAM, "");
        String username = System.getProperty(USERNAME_PARAM, "");
        String password = System.getProperty(PASSWORD_PARAM, "");
        String schemas = System.getProperty(SCHEMAS_PARAM, "");
        // Only the exact lowercase "true" turns baselining on; "TRUE" or an unset property leaves
        // it off.
        boolean baselineOnMigrate = "true".equals(System.getProperty(BASELINE_ON_MIGRATE_PARAM));

        FluentConfiguration config = Flyway.configure()
            .locations(locations.split(","))
            .dataSource(jdbcUrl, username, password)
            .baselineOnMigrate(baselineOnMigrate);
        // An empty value skips the call and keeps Flyway's schema default; "a,b" sets two schemas.
        if (!schemas.isEmpty()) {
            config.schemas(schemas.split(","));
        }
        // load builds Flyway from the finished configuration, so every setting must be applied
        // before this line.
        config.load().migrate();
    }
}
