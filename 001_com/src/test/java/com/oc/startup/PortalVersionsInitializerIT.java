/*
 * Checks a deployed setup: the versions.json on the test classpath must match, byte for byte, the
 * file found under the chroot's frontend/portal folder.
 */
package com.oc.startup;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/**
 * The deployment writes the shipped versions.json under the chroot's frontend/portal folder.
 */
class PortalVersionsInitializerIT {

    @Test
    void deploymentWritesTheShippedVersionsFile() throws IOException {
        // Needs the ve.chroot system property; without it Path.of throws NullPointerException.
        Path written = Path.of(System.getProperty("ve.chroot"), "frontend", "portal", "versions.json");
        try (InputStream shipped = getClass().getClassLoader().getResourceAsStream("versions.json")) {
            assertArrayEquals(shipped.readAllBytes(), Files.readAllBytes(written));
        }
    }
}
