package host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's part for getIdentifier("@drawable/x", "drawable", pkg): Android skips the leading '@'
 * of a resource name, Robolectric's resource table returns 0 for it. This does what Android does.
 */
@Implements(Resources.class)
public class HostResources extends ShadowResources {
	@RealObject private Resources realResources;

	@Implementation
	protected int getIdentifier(String name, String defType, String defPackage) {
		String plain = name != null && name.startsWith("@") ? name.substring(1) : name;
		return reflector(ResourcesReflector.class, realResources).getIdentifier(plain, defType, defPackage);
	}

	@ForType(Resources.class)
	interface ResourcesReflector {
		@Direct
		int getIdentifier(String name, String defType, String defPackage);
	}
}
