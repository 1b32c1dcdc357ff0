package com.oc.startup;

import jakarta.annotation.PostConstruct;
import jakarta.ejb.Singleton;
import jakarta.ejb.Startup;
import jakarta.inject.Inject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.cyberix.commons.utils.ParamBeanFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes the portal {@code versions.json} file into the default chroot directory on every startup.
 *
 * <p>The content is shipped with the application (resources) and deployed at startup: it always
 * overwrites any existing file.
 */
@Startup
@Singleton
public class PortalVersionsInitializer {

    /**
     * Startup errors are only logged, never rethrown, so a missing or unwritable versions file
     * does not block deployment.
     */
    private static final Logger logger = LoggerFactory.getLogger(PortalVersionsInitializer.class);

    private static final String VERSIONS_RESOURCE = "versions.json";
    private static final String VERSIONS_RELATIVE_PATH = "frontend/portal/versions.json";

    @Inject
    private ParamBeanFactory paramBeanFactory;

    @PostConstruct
    private void init() {
        // The target sits under the default chroot directory, so the portal reads the file from
        // frontend/portal inside it.
        Path target = Paths.get(paramBeanFactory.getDefaultChrootDir(), VERSIONS_RELATIVE_PATH);
        try (InputStream source = getClass().getClassLoader().getResourceAsStream(VERSIONS_RESOURCE)) {
            // getResourceAsStream returns null rather than throwing when the resource is absent,
            // hence the explicit check.
            if (source == null) {
                logger.error("Cannot replace {} : resource {} is missing from the deployment", target, VERSIONS_RESOURCE);
                return;
            }
            // Creates the whole parent chain on a fresh chroot; it is a no-op when the directories
            // already exist.
            Files.createDirectories(target.getParent());
            // replace, never merge: the shipped file overwrites any existing one
            Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
            logger.info("Portal versions file replaced : {}", target);
        } catch (IOException e) {
            logger.error("Failed to replace the portal versions file {}", target, e);
        }
    }
}
