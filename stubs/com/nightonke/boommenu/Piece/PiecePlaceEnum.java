package com.nightonke.boommenu.Piece;

/** Stand-in for BoomMenu's PiecePlaceEnum (the library is not served by a registry): how many buttons the menu holds. */
public enum PiecePlaceEnum {
    HAM_4(4), HAM_6(6), DOT_8_1(8);

    private final int pieceNumber;

    PiecePlaceEnum(int pieceNumber) {
        this.pieceNumber = pieceNumber;
    }

    public int pieceNumber() {
        return pieceNumber;
    }
}
