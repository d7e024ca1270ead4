package TorviNix;

/** The DriverConfigOnly mode: a connection that only carries its configuration and does not connect. */
public class DriverConfig {
    /**
     * When set, DirectConnection.connect returns without checking the server or binding.
     */
    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
