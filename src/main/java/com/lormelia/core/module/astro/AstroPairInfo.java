/*
 * Serializable result of a pairing request, which AstroPairActivity passes to
 * AstroPairResultActivity through a Bundle. The nested types are also Serializable, so the whole
 * object graph can be serialized.
 */
package com.lormelia.core.module.astro;

import java.io.Serializable;

/**
 * 配对信息
 */
public class AstroPairInfo implements Serializable {

    class Exponent implements Serializable {
        private String wed;
        private String love;
        private String kinship;
        private String auo;
        private String leading;
    }

    class PairDoc implements Serializable {
        private String message;
        private String star;
        private String love;
    }

    class SecretWay implements Serializable {
        private String dress;
        private String honey;
        private String fashion;
    }

    private String T_astro;
    private String Y_astro;
    private Exponent exponent;
    private PairDoc pair_doc;
    private SecretWay secret_way;
}
