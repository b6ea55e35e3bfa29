/*
 * Shares one default Options, also as the sole array element.
 */
package app.compat;

import options.Options;

public abstract class DefaultOptionHolder {
    public static final Options defaultOptions = new Options();
    public static final Options[] defaultOptionsArray = new Options[]{defaultOptions};
}
