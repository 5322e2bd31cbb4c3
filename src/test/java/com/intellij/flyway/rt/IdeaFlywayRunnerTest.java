/*
 * Tests the runner's main entry point against in-memory H2 databases configured through system
 * properties: db sets the properties and opens a statement, main runs against the same URL, and
 * count checks the resulting rows.
 */
package com.intellij.flyway.rt;

import static org.junit.Assert.*;

import java.sql.*;
import org.flywaydb.core.api.FlywayException;
import org.junit.Test;

public class IdeaFlywayRunnerTest {
    static Statement db(String name) throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the named in-memory database alive between connections, so the
        // runner's own connection and this statement share data.
        String url = "jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1";
        System.setProperty("flyway.locations", "classpath:db/migration");
        System.setProperty("flyway.jdbcUrl", url);
        // System properties are JVM-wide, so each call overwrites values an earlier test set.
        System.setProperty("flyway.schemas", "");
        System.setProperty("flyway.baselineOnMigrate", "");
        return DriverManager.getConnection(url).createStatement();
    }

    static int count(Statement s, String table) throws Exception {
        ResultSet r = s.executeQuery("SELECT COUNT(*) FROM " + table);
        r.next();
        return r.getInt(1);
    }

    @Test
    public void migrate() throws Exception {
        Statement s = db("m");
        IdeaFlywayRunner.main(null);
        // A second run must leave one row, not two.
        IdeaFlywayRunner.main(null);
        assertEquals(1, count(s, "T"));
    }

    @Test
    public void schemas() throws Exception {
        Statement s = db("s");
        System.setProperty("flyway.schemas", "S1,S2");
        IdeaFlywayRunner.main(null);
        assertEquals(1, count(s, "S1.T"));
    }

    @Test
    public void baseline() throws Exception {
        Statement s = db("b");
        s.execute("CREATE TABLE T(N INT)");
        System.setProperty("flyway.baselineOnMigrate", "TRUE");
        // The test expects uppercase TRUE to be rejected, while lowercase true below succeeds.
        assertThrows(FlywayException.class, () -> IdeaFlywayRunner.main(null));
        System.setProperty("flyway.baselineOnMigrate", "true");
        IdeaFlywayRunner.main(null);
        assertEquals(1, count(s, "T"));
    }
}
