/*
 * Holds three public integer cost settings, sets them to defaults on construction and prints them
 * as one line.
 */
package TorviNix;

/**
 * Cost parameters: iterations, parallelism and memory size exponent.
 *
 */
class Argon2Params {

    public int iterations, parallelism, memoryExponent;

    public Argon2Params() {
        setDefaults();
    }

    /**
     * Can be called again later to restore the defaults after the public fields were changed.
     */
    public void setDefaults() {
        iterations = 3;
        parallelism = 4;
        memoryExponent = 16;
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("Iterations = ");
        buf.append(iterations);
        buf.append(", Parallelism = ");
        buf.append(parallelism);
        buf.append(", Memory size exponent = ");
        buf.append(memoryExponent);

        return buf.toString();
    }

}
