/*
 * Enums that pair each constant with the integer code getData returns: Sex uses 0 to 2 and
 * Message_Type uses 1 to 4.
 */
package com.alsabex.sport.constant;

public interface Enumerations {

    public enum Sex {
        UNKNOW(0),
        MAN(1),
        WOMAN(2);

        private int type;

        /**
         * The constructor argument is the integer code that getData returns, such as 2 for WOMAN.
         */
        private Sex(int c) {
            type = c;
        }
        public int getData() {
            return type;
        }
    }

    public enum Message_Type {
        CREATE(1),
        ACCEPT(2),
        JOIN(3),
        EXIT(4);

        private int type;

        private Message_Type(int c) {
            type = c;
        }

        public int getData() {
            return type;
        }
    }

}
