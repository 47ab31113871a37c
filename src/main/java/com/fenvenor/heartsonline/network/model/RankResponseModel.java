/*
 * Top level of the ranking result: five RankGameModel groups, each splitting its UserRankModel
 * entries by day, month and year, so a lookup goes group, then period, then list.
 */
package com.fenvenor.heartsonline.network.model;

import java.io.Serializable;

public class RankResponseModel implements Serializable {
    private RankGameModel all, esli, gommeli, kozmaca, tekli;

    public RankGameModel getAll() {
        return all;
    }

    public RankGameModel getEsli() {
        return esli;
    }

    public RankGameModel getGommeli() {
        return gommeli;
    }

    public RankGameModel getKozmaca() {
        return kozmaca;
    }

    public RankGameModel getTekli() {
        return tekli;
    }
}
