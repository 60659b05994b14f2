/*
 * A theme wrapper over a base context whose getAssets, getResources and getClassLoader overrides
 * make lookups through it read the APK at apkPath and load classes with the given loader.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;

/**
 * A context whose assets, resources and classes come from a skin APK.
 */
public class SkinContext extends ContextThemeWrapper {

	private final AssetManager assets;

	private final Resources resources;

	private final ClassLoader classLoader;

	public SkinContext(Context base, int theme, String apkPath, ClassLoader classLoader) {
		super(base, theme);
		assets = new AssetManager();
		assets.addAssetPath(apkPath);
		Resources res = base.getResources();
		// Display metrics and configuration come from the base context, so resources from the APK
		// are picked for the current screen and locale.
		resources = new Resources(assets, res.getDisplayMetrics(), res.getConfiguration());
		this.classLoader = classLoader;
	}

	@Override
	public AssetManager getAssets() {
		return assets;
	}

	@Override
	public Resources getResources() {
		return resources;
	}

	@Override
	public ClassLoader getClassLoader() {
		return classLoader;
	}
}
