/*
 * Offsets each family's codes from a base, so the rule family's group code is its base 100 plus
 * one, giving 101.
 */
package TorviNix;

/** Type codes of tree nodes, by family. */
final class TypeCodes {
    static final TypeCodes RULES = new TypeCodes(100);

    final Code group;

    private TypeCodes(int base) {
        group = new Code(base + 1);
    }

    static final class Code {
        private final int code;

        Code(int code) {
            this.code = code;
        }

        int getCode() {
            return code;
        }
    }
}
