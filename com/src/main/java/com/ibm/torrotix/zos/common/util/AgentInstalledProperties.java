/*
 * Loads the agent's installed.properties once, at construction, and serves required z/OS values
 * from it. Each getter looks up its key, fails with PropertyNotFoundException when the key is
 * absent and returns the value trimmed.
 */
package com.ibm.torrotix.zos.common.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * The z/OS settings the agent keeps in AGENT_HOME/conf/agent/installed.properties.
 */
public class AgentInstalledProperties {

    private static final String INSTALLED_PROPERTIES = "conf/agent/installed.properties";

    private final Properties properties = new Properties();

    public AgentInstalledProperties() {
        // With AGENT_HOME unset the path begins with "null/", so the open fails and surfaces as
        // the UncheckedIOException below.
        String path = AgentFilesHelper.getAgentHome() + "/" + INSTALLED_PROPERTIES;
        try (InputStream in = new FileInputStream(path)) {
            properties.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read the agent's installed properties " + path, e);
        }
    }

    public String getSysoutClass() {
        return getRequired("zos.sysoutClass");
    }

    public String getTempUnit() {
        return getRequired("zos.tempUnit");
    }

    public String getTempVolser() {
        return getRequired("zos.tempVolser");
    }

    private String getRequired(String name) {
        String value = properties.getProperty(name);
        if (value == null) {
            throw new PropertyNotFoundException("Property " + name + " is not set in the agent's " + INSTALLED_PROPERTIES);
        }
        // Properties files keep trailing blanks in values, hence the trim. A key set to blanks
        // gives an empty string, not an error.
        return value.trim();
    }
}
