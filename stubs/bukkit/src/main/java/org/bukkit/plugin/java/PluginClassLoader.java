// Stand-in for the Bukkit API, written from how the renriren plugins call it; not the real server.
package org.bukkit.plugin.java;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;

/**
 * One loader a plugin: its own classes first, then the other plugins' (as the real server does),
 * then the server's.
 */
public class PluginClassLoader extends URLClassLoader {
    private final List<PluginClassLoader> others;

    public PluginClassLoader(URL url, ClassLoader parent, List<PluginClassLoader> others) {
        super(new URL[] {url}, parent);
        this.others = others;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findOwn(name);
            for (int i = 0; c == null && i < others.size(); i++) {
                if (others.get(i) != this) {
                    c = others.get(i).findOwn(name);
                }
            }
            return c != null ? c : super.loadClass(name, resolve);
        }
    }

    Class<?> findOwn(String name) {
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null && !name.startsWith("java.") && findResource(name.replace('.', '/') + ".class") != null) {
                try {
                    c = findClass(name);
                } catch (ClassNotFoundException e) {
                    return null;
                }
            }
            return c;
        }
    }
}
