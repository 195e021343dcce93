/*
 * Checks that generateInvertedActionsXml turns a rollback manifest into a manifest that undoes it.
 * Containers that were updated or deleted come back as containers to deploy, and containers that
 * were created are listed under deleted. The whole output text is compared, so indentation,
 * attribute order and the line separator must all match exactly.
 */
package com.torrotix.air.plugin.command.version.rollback;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

public class RollbackManifestGeneratorTest {

    @Test
    public void invertsTheRollbackManifestsActions() throws Exception {
        Path manifest = Paths.get("target/rollback/rollbackManifest.xml");
        Files.createDirectories(manifest.getParent());
        Files.write(manifest, String.join("\n",
                "<rollbackManifest>",
                " <created>",
                "  <container name=\"APP.NEW\" type=\"PDS\"><resource name=\"N1\" type=\"PDSMember\"/></container>",
                "  <container name=\"/u/app/new\" type=\"directory\" missing=\"true\"/>",
                " </created>",
                " <updated>",
                "  <container name=\"APP.LOAD\" type=\"PDS\">",
                "   <resource name=\"M1\" type=\"PDSMember\"/><resource name=\"M2\" type=\"PDSMember\" missing=\"true\"/>",
                "  </container>",
                "  <container name=\"APP.SEQ\" type=\"sequential\"/>",
                " </updated>",
                " <deleted>",
                "  <container name=\"APP.LOAD\" type=\"PDS\"><resource name=\"D1\" type=\"PDSMember\"/></container>",
                "  <container name=\"APP.GONE\" type=\"PDS\" missing=\"true\"><resource name=\"X\" type=\"PDSMember\"/></container>",
                "  <container name=\"APP.OLD\" type=\"sequential\"/>",
                " </deleted>",
                "</rollbackManifest>").getBytes("UTF-8"));

        // The generator ends each line with the platform line separator, so the expected text is
        // built with it rather than with "\n".
        String n = System.lineSeparator();
        // Tracing the input to the output: APP.LOAD's updated member M1 and deleted member D1
        // merge into one container. M2 and the whole APP.GONE container are dropped because they
        // are marked missing. APP.SEQ and APP.OLD come back as empty containers. Created items
        // move under deleted, where a missing directory keeps its missing attribute.
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + n
                + "<manifest>" + n
                + "    <container name=\"APP.LOAD\" type=\"PDS\">" + n
                + "        <resource name=\"M1\" type=\"PDSMember\"/>" + n
                + "        <resource name=\"D1\" type=\"PDSMember\"/>" + n
                + "    </container>" + n
                + "    <container name=\"APP.SEQ\" type=\"sequential\">" + n
                + "    </container>" + n
                + "    <container name=\"APP.OLD\" type=\"sequential\">" + n
                + "    </container>" + n
                + "    <deleted>" + n
                + "        <container name=\"APP.NEW\" type=\"PDS\">" + n
                + "            <resource name=\"N1\" type=\"PDSMember\"/>" + n
                + "        </container>" + n
                + "        <container name=\"/u/app/new\" type=\"directory\" missing=\"true\">" + n
                + "        </container>" + n
                + "    </deleted>" + n
                + "</manifest>" + n,
                RollbackManifestGenerator.generateInvertedActionsXml(manifest.toString()));
    }
}
