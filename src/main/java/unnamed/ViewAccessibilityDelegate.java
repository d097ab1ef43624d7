package unnamed;

import android.os.Bundle;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.AccessibilityDelegateCompatJellyBean;
import android.support.v4.view.accessibility.AccessibilityNodeProviderCompat;
import android.view.View;

/**
 * Accessibility delegate implementation that uses the Jelly Bean
 * platform bridge.
 */
public class ViewAccessibilityDelegate extends BaseAccessibilityDelegateImpl {

    @Override
    public Object newAccessibilityDelegateBridge(AccessibilityDelegateCompat compat) {
        // Wraps this object and the compat delegate so platform callbacks reach the compat
        // delegate.
        return AccessibilityDelegateCompatJellyBean.newAccessibilityDelegateBridge(
                new AccessibilityDelegateBridge(this, compat));
    }

    @Override
    public AccessibilityNodeProviderCompat
            getAccessibilityNodeProvider(Object accessibilityDelegate, View host) {
        Object provider = AccessibilityDelegateCompatJellyBean
                .getAccessibilityNodeProvider(accessibilityDelegate, host);
        // Null from the platform means the host has no custom provider; it stays null rather than
        // wrapped.
        if (provider != null) {
            return new AccessibilityNodeProviderCompat(provider);
        }
        return null;
    }

    @Override
    public boolean performAccessibilityAction(Object accessibilityDelegate, View view,
            int action, Bundle args) {
        // Passes the raw platform delegate object straight through.
        return AccessibilityDelegateCompatJellyBean.performAccessibilityAction(accessibilityDelegate,
                view, action, args);
    }
}
