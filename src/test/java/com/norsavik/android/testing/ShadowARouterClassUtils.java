/*
 * Supplies ARouter's ClassUtils.getFileNameByPackageName with the class names found through the
 * class loader. It turns the package into a resource path and asks for every root that holds it,
 * whether a directory or a jar. From each root it keeps only the .class entries lying directly in
 * that package and returns them as fully qualified names. The set merges duplicates across roots
 * and skips roots of any other protocol.
 */
package com.norsavik.android.testing;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * On a device ARouter finds its generated route index by scanning the app's dex files. On the JVM there are none:
 * this shadow lists the classes of that package from the class path instead (declared in robolectric.properties).
 */
@Implements(className = "com.alibaba.android.arouter.utils.ClassUtils", isInAndroidSdk = false)
public class ShadowARouterClassUtils {

    @Implementation
    protected static Set<String> getFileNameByPackageName(Context context, String packageName) throws IOException {
        Set<String> out = new HashSet<>();
        // For example, package a.b becomes the resource path a/b, which works both for directory
        // lookups and for jar entry prefixes.
        String path = packageName.replace('.', '/');
        // Returns every class path root that contains the directory, such as a build output folder
        // and a jar, so both kinds are scanned.
        Enumeration<URL> roots = ShadowARouterClassUtils.class.getClassLoader().getResources(path);
        while (roots.hasMoreElements()) {
            URL url = roots.nextElement();
            if ("file".equals(url.getProtocol())) {
                File[] files;
                try {
                    // listFiles returns null when the path is not a readable directory; that root
                    // is then skipped below.
                    files = new File(url.toURI()).listFiles();
                } catch (URISyntaxException e) {
                    throw new IOException(e);
                }
                if (files == null) continue;
                for (File f : files) {
                    String n = f.getName();
                    // Subdirectories are ignored, and the six characters of ".class" are cut off,
                    // so Foo.class becomes a.b.Foo. Nested classes such as Foo$1.class are
                    // included as well.
                    if (f.isFile() && n.endsWith(".class")) out.add(packageName + "." + n.substring(0, n.length() - 6));
                }
            } else if ("jar".equals(url.getProtocol())) {
                JarURLConnection c = (JarURLConnection) url.openConnection();
                // With caching off, the JarFile belongs to this connection, so closing it in the
                // try block leaves no shared instance closed.
                c.setUseCaches(false);
                try (JarFile jar = c.getJarFile()) {
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                        String n = e.nextElement().getName();
                        // Takes only direct children: a/b/C.class matches, while a/b/c/D.class has
                        // a further slash after the prefix and is left out.
                        if (n.startsWith(path + "/") && n.endsWith(".class") && n.indexOf('/', path.length() + 1) < 0) {
                            out.add(n.substring(0, n.length() - 6).replace('/', '.'));
                        }
                    }
                }
            }
        }
        // An empty set when no root holds the package.
        return out;
    }
}
