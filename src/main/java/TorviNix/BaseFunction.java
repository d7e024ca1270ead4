package TorviNix;

/** Base of the string functions. */
public abstract class BaseFunction implements StringFunction {
}
