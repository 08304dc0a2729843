package tokyo.suru_pass;

/**
 * The page that a web view is to load.
 */
class PageLoadInfo {
    private final String url;

    PageLoadInfo(String url) {
        this.url = url;
    }

    String getUrl() {
        return this.url;
    }
}
