package brinoria.milkmanagement.materialview;

/** Settings shared by the items of a ShowcaseSequence. */
public class ShowcaseConfig {

    long delay;

    /** Milliseconds to wait before each item shows. */
    public void setDelay(long delay) {
        this.delay = delay;
    }
}
