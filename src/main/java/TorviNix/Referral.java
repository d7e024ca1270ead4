package TorviNix;

/** A referral URL and whether it was followed; two referrals are equal when their URLs are. */
public class Referral {
    private final String url;
    private boolean followed;

    public Referral(String url) {
        // A null URL becomes "" and whitespace is trimmed, so equals and hashCode never see null.
        this.url = url == null ? "" : url.trim();
    }

    public String getUrl() {
        return url;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Referral && ((Referral) o).url.equalsIgnoreCase(url);
    }

    @Override
    public int hashCode() {
        // The hash is lower-cased to agree with the case-insensitive equals.
        return url.toLowerCase().hashCode();
    }
}
