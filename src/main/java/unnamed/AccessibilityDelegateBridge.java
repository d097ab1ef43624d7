package unnamed;

import android.os.Bundle;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.AccessibilityDelegateCompatJellyBean;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.support.v4.view.accessibility.AccessibilityNodeProviderCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

/** Forwards platform accessibility delegate calls to an {@link AccessibilityDelegateCompat}. */
class AccessibilityDelegateBridge
        implements AccessibilityDelegateCompatJellyBean.AccessibilityDelegateBridgeJellyBean {

    /**
     * Compat delegate that receives every forwarded callback.
     */
    final AccessibilityDelegateCompat delegate;
    final ViewAccessibilityDelegate outer;

    AccessibilityDelegateBridge(ViewAccessibilityDelegate outer,
            AccessibilityDelegateCompat compat) {
        this.outer = outer;
        delegate = compat;
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        // The return value tells the platform whether population completed; it is passed back
        // unchanged.
        return delegate.dispatchPopulateAccessibilityEvent(host, event);
    }

    @Override
    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        delegate.onInitializeAccessibilityEvent(host, event);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, Object info) {
        // The platform hands over a raw node info object; it is wrapped so the compat delegate
        // gets the compat type.
        delegate.onInitializeAccessibilityNodeInfo(
                host, new AccessibilityNodeInfoCompat(info));
    }

    @Override
    public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        delegate.onPopulateAccessibilityEvent(host, event);
    }

    @Override
    public boolean onRequestSendAccessibilityEvent(
            ViewGroup host, View child, AccessibilityEvent event) {
        // Returning false keeps the event from being sent further up the parent chain.
        return delegate.onRequestSendAccessibilityEvent(host, child, event);
    }

    @Override
    public void sendAccessibilityEvent(View host, int eventType) {
        delegate.sendAccessibilityEvent(host, eventType);
    }

    @Override
    public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
        delegate.sendAccessibilityEventUnchecked(host, event);
    }

    @Override
    public Object getAccessibilityNodeProvider(View host) {
        AccessibilityNodeProviderCompat provider = delegate.getAccessibilityNodeProvider(host);
        // Unwraps back to the platform provider object; null means the view has no custom
        // provider.
        return (provider != null) ? provider.getProvider() : null;
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        // True means the action was handled.
        return delegate.performAccessibilityAction(host, action, args);
    }
}
