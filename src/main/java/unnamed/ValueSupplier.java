/*
 * One factory class serving three providers chosen by id. Id 0 returns the APP_OPEN format, and id
 * 1 returns a fresh non-negative random number as a decimal string. Any other id returns a service
 * handle from SharedUtils.
 */
package unnamed;

public final class ValueSupplier implements ObjectFactory {
    public final int id;

    public ValueSupplier(int id) {
        this.id = id;
    }

    @Override
    public final Object get() {
        switch (this.id) {
            case 0:
                return AdFormatType.APP_OPEN;
            case 1:
                // Masking with Integer.MAX_VALUE clears the sign bit, so -5 becomes 2147483643 and
                // the string never starts with a minus sign.
                String value = String.valueOf(SharedServices.instance.random.nextInt() & Integer.MAX_VALUE);
                ProvisionChecks.checkNotNull(value);
                return value;
            default:
                ServiceHandle handle = SharedUtils.obtainServiceHandle();
                ProvisionChecks.checkNotNull(handle);
                return handle;
        }
    }
}
