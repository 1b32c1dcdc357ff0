// Stand-in for the platform's org.cyberix.commons.utils.ParamBeanFactory: the provider's file root (chroot).
package org.cyberix.commons.utils;

import jakarta.enterprise.context.ApplicationScoped;

import java.nio.file.Paths;

/**
 * Gives the chroot directory: the system property {@code ve.chroot}, else {@code cyberix} under
 * the server's data folder ({@code jboss.server.data.dir}), else under the temporary folder.
 */
@ApplicationScoped
public class ParamBeanFactory {

    /** @return the chroot directory of the default provider */
    public String getDefaultChrootDir() {
        String chroot = System.getProperty("ve.chroot");
        if (chroot == null || chroot.isBlank()) {
            chroot = Paths.get(System.getProperty("jboss.server.data.dir", System.getProperty("java.io.tmpdir")), "cyberix").toString();
        }
        return chroot;
    }

    /** @return the chroot directory of the current provider, the default one here */
    public String getChrootDir() {
        return getDefaultChrootDir();
    }
}
