/*
 * Stand-in for the skin loader library (skin.loader, not served by any registry): it keeps the
 * loaders the app adds and runs them when a skin is loaded or applied. Where the skin comes from
 * and what it holds is the loaders' business.
 */
package skin.loader;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SkinLoader {

    /** Reads one source of skin resources. */
    public interface Loader {
        void load(Context context);
    }

    private static SkinLoader instance;
    private Context context;
    private final List<Loader> loaders = new ArrayList<>();

    public static synchronized SkinLoader getInstance() {
        if (instance == null) {
            instance = new SkinLoader();
        }
        return instance;
    }

    public static SkinLoader getInstance(Context context) {
        SkinLoader loader = getInstance();
        loader.context = context.getApplicationContext();
        return loader;
    }

    /** A loader of a class already added replaces the earlier one. */
    public synchronized SkinLoader addLoader(Loader loader) {
        for (int i = 0; i < loaders.size(); i++) {
            if (loaders.get(i).getClass() == loader.getClass()) {
                loaders.set(i, loader);
                return this;
            }
        }
        loaders.add(loader);
        return this;
    }

    public synchronized void load() {
        if (context == null) {
            return;
        }
        for (Loader loader : loaders) {
            loader.load(context);
        }
    }

    /** Loads the current skin again; the name and flags are the library's and unused here. */
    public void loadSkin(String name, int flags) {
        load();
    }

    public void apply(String name, int flags) {
        load();
    }
}
