/*
 * Encrypts or decrypts one 8-byte block with a 16-round Feistel cipher driven by fixed bit tables
 * built in the constructor. processBlock is the entry point: it rebuilds the 16-row subkey
 * schedule through setKey only when the key bytes differ from lastKey, runs the initial table
 * through permute, then runs sixteen rounds that each call feistel, then swaps the halves back and
 * applies the final table. permute is the one bit mover used by every stage, and it numbers bits
 * from the most significant bit of byte 0. lastKey and schedule persist between calls, so all
 * calls on one instance share one cached schedule.
 */
package app.sh.iuiot.utils;

public class Des {
    // 变换表
    final byte[] INITIAL_PERM;
    final byte[] FINAL_PERM;
    final byte[] SWAP;
    final byte[] KEY_PERM1;
    final byte[] KEY_PERM2;
    final byte[] EXPANSION;
    final byte[] P_BOX;
    /**
     * One 64-entry table per 6-bit group of the expanded block; group idx of wb is always looked
     * up in S_BOXES[idx].
     */
    final byte[][] S_BOXES;
    final byte[] SHIFTS;

    final byte[] BIT_MASK;
    byte[] workingKey;
    /**
     * Copy of the key the current schedule was built from; processBlock compares against it to
     * decide whether the schedule must be rebuilt.
     */
    byte[] lastKey;
    byte[] workingBlock;
    byte[][] schedule;     // 存储子密钥

    /**
     * Only the listed indices of each table are assigned; every other entry keeps Java's default
     * 0, and permute and the S-box lookup read those zeros like any other value.
     */
    public Des() {
        // 初始置换表
        INITIAL_PERM = new byte[64];
        // Entry i is the input bit, counted MSB first from byte 0, that permute copies into output
        // bit i; for example entry 0 = 57 reads byte 57 >> 3 = 7 with mask BIT_MASK[57 & 7] =
        // 0x40.
        INITIAL_PERM[0]  = 57; INITIAL_PERM[1]  = 49;
        INITIAL_PERM[2]  = 41; INITIAL_PERM[3]  = 33;
        INITIAL_PERM[4]  = 25; INITIAL_PERM[5]  = 17;
        INITIAL_PERM[6]  =  9; INITIAL_PERM[7]  =  1;
        INITIAL_PERM[8]  = 59; INITIAL_PERM[9]  = 51;
        INITIAL_PERM[10] = 43;INITIAL_PERM[11] = 35;
        INITIAL_PERM[12] = 27;INITIAL_PERM[13] = 19;
        INITIAL_PERM[14] = 11;INITIAL_PERM[15] =  3;
        INITIAL_PERM[16] = 61;INITIAL_PERM[17] = 53;
        INITIAL_PERM[18] = 45;INITIAL_PERM[19] = 37;
        INITIAL_PERM[20] = 29;INITIAL_PERM[21] = 21;
        INITIAL_PERM[22] = 13;INITIAL_PERM[23] =  5;
        INITIAL_PERM[24] = 63;INITIAL_PERM[25] = 55;
        INITIAL_PERM[26] = 47;INITIAL_PERM[27] = 39;
        INITIAL_PERM[28] = 31;INITIAL_PERM[29] = 23;
        INITIAL_PERM[30] = 15;INITIAL_PERM[31] =  7;
        INITIAL_PERM[32] = 56;INITIAL_PERM[33] = 48;
        INITIAL_PERM[34] = 40;INITIAL_PERM[35] = 32;
        INITIAL_PERM[36] = 24;INITIAL_PERM[37] = 16;
        INITIAL_PERM[38] =  8;INITIAL_PERM[39] =  0;
        INITIAL_PERM[40] = 58;INITIAL_PERM[41] = 50;
        INITIAL_PERM[42] = 42;INITIAL_PERM[43] = 34;
        INITIAL_PERM[44] = 26;INITIAL_PERM[45] = 18;
        INITIAL_PERM[46] = 10;INITIAL_PERM[47] =  2;
        INITIAL_PERM[48] = 60;INITIAL_PERM[49] = 52;
        INITIAL_PERM[50] = 44;INITIAL_PERM[51] = 36;
        INITIAL_PERM[52] = 28;INITIAL_PERM[53] = 20;
        INITIAL_PERM[54] = 12;INITIAL_PERM[55] =  4;
        INITIAL_PERM[56] = 62;INITIAL_PERM[57] = 54;
        INITIAL_PERM[58] = 46;INITIAL_PERM[59] = 38;
        INITIAL_PERM[60] = 30;INITIAL_PERM[61] = 22;
        INITIAL_PERM[62] = 14;INITIAL_PERM[63] =  6;

        // 最终置换表
        FINAL_PERM = new byte[64];
        // Read the same way as INITIAL_PERM: output bit i takes bit FINAL_PERM[i] of the state
        // left after the rounds and the half swap.
        FINAL_PERM[0]  = 39;FINAL_PERM[1]  =  7;
        FINAL_PERM[2]  = 47;FINAL_PERM[3]  = 15;
        FINAL_PERM[4]  = 55;FINAL_PERM[5]  = 23;
        FINAL_PERM[6]  = 63;FINAL_PERM[7]  = 31;
        FINAL_PERM[8]  = 38;FINAL_PERM[9]  =  6;
        FINAL_PERM[10] = 46;FINAL_PERM[11] = 14;
        FINAL_PERM[12] = 54;FINAL_PERM[13] = 22;
        FINAL_PERM[14] = 62;FINAL_PERM[15] = 30;
        FINAL_PERM[16] = 37;FINAL_PERM[17] =  5;
        FINAL_PERM[18] = 45;FINAL_PERM[19] = 13;
        FINAL_PERM[20] = 53;FINAL_PERM[21] = 21;
        FINAL_PERM[22] = 61;FINAL_PERM[23] = 29;
        FINAL_PERM[24] = 36;FINAL_PERM[25] =  4;
        FINAL_PERM[26] = 44;FINAL_PERM[27] = 12;
        FINAL_PERM[28] = 52;FINAL_PERM[29] = 20;
        FINAL_PERM[30] = 60;FINAL_PERM[31] = 28;
        FINAL_PERM[32] = 35;FINAL_PERM[33] =  3;
        FINAL_PERM[34] = 43;FINAL_PERM[35] = 11;
        FINAL_PERM[36] = 51;FINAL_PERM[37] = 19;
        FINAL_PERM[38] = 59;FINAL_PERM[39] = 27;
        FINAL_PERM[40] = 34;FINAL_PERM[41] =  2;
        FINAL_PERM[42] = 42;FINAL_PERM[43] = 10;
        FINAL_PERM[44] = 50;FINAL_PERM[45] = 18;
        FINAL_PERM[46] = 58;FINAL_PERM[47] = 26;
        FINAL_PERM[48] = 33;FINAL_PERM[49] =  1;
        FINAL_PERM[50] = 41;FINAL_PERM[51] =  9;
        FINAL_PERM[52] = 49;FINAL_PERM[53] = 17;
        FINAL_PERM[54] = 57;FINAL_PERM[55] = 25;
        FINAL_PERM[56] = 32;FINAL_PERM[57] =  0;
        FINAL_PERM[58] = 40;FINAL_PERM[59] =  8;
        FINAL_PERM[60] = 48;FINAL_PERM[61] = 16;
        FINAL_PERM[62] = 56;FINAL_PERM[63] = 24;

        // 输入半块交换表
        SWAP = new byte[]{33, 34, 35, 36, 37, 38, 39, 40,
                41, 42, 43, 44, 45, 46, 47, 48,
                49, 50, 51, 52, 53, 54, 55, 56,
                57, 58, 59, 60, 61, 62, 63, 64,
                1,  2,  3,  4,  5,  6,  7,  8,
                9, 10, 11, 12, 13, 14, 15, 16,
                17, 18, 19, 20, 21, 22, 23, 24,
                25, 26, 27, 28, 29, 30, 31, 32};

        // 密钥置换表，压缩表
        KEY_PERM1 = new byte[56];
        // Only 56 entries are used, so permute fills 7 output bytes and leaves byte 7 zero. Index
        // 7 is never assigned and so reads input bit 0. No value has low three bits equal to 7, so
        // the least significant bit of every key byte never reaches the schedule.
        KEY_PERM1[0]  = 56; KEY_PERM1[1]  = 48;
        KEY_PERM1[2]  = 40; KEY_PERM1[3]  = 32;
        KEY_PERM1[4]  = 24; KEY_PERM1[5]  = 16;
        KEY_PERM1[6]  =  8;
        KEY_PERM1[8]  = 57; KEY_PERM1[9]  = 49;
        KEY_PERM1[10] = 41; KEY_PERM1[11] = 33;
        KEY_PERM1[12] = 25; KEY_PERM1[13] = 17;
        KEY_PERM1[14] =  9; KEY_PERM1[15] =  1;
        KEY_PERM1[16] = 58; KEY_PERM1[17] = 50;
        KEY_PERM1[18] = 42; KEY_PERM1[19] = 34;
        KEY_PERM1[20] = 26; KEY_PERM1[21] = 18;
        KEY_PERM1[22] = 10; KEY_PERM1[23] =  2;
        KEY_PERM1[24] = 59; KEY_PERM1[25] = 51;
        KEY_PERM1[26] = 43; KEY_PERM1[27] = 35;
        KEY_PERM1[28] = 62; KEY_PERM1[29] = 54;
        KEY_PERM1[30] = 46; KEY_PERM1[31] = 38;
        KEY_PERM1[32] = 30; KEY_PERM1[33] = 22;
        KEY_PERM1[34] = 14; KEY_PERM1[35] =  6;
        KEY_PERM1[36] = 61; KEY_PERM1[37] = 53;
        KEY_PERM1[38] = 45; KEY_PERM1[39] = 37;
        KEY_PERM1[40] = 29; KEY_PERM1[41] = 21;
        KEY_PERM1[42] = 13; KEY_PERM1[43] =  5;
        KEY_PERM1[44] = 60; KEY_PERM1[45] = 52;
        KEY_PERM1[46] = 44; KEY_PERM1[47] = 36;
        KEY_PERM1[48] = 28; KEY_PERM1[49] = 20;
        KEY_PERM1[50] = 12; KEY_PERM1[51] =  4;
        KEY_PERM1[52] = 27; KEY_PERM1[53] = 19;
        KEY_PERM1[54] = 11; KEY_PERM1[55] =  3;

        // 每个子密钥的置换表和压缩表
        KEY_PERM2 = new byte[64];
        // Output is 8 bytes with six meaningful bits in the low positions of each byte, lined up
        // with the expanded block in feistel. The first two slots of every byte are never
        // assigned, so they copy input bit 0; feistel clears them with the 0x3f mask.
        KEY_PERM2[2]  = 13; KEY_PERM2[3]  =  4;
        KEY_PERM2[4]  = 16; KEY_PERM2[5]  = 10;
        KEY_PERM2[6]  = 23;
        KEY_PERM2[10] =  2; KEY_PERM2[11] =  9;
        KEY_PERM2[12] = 27; KEY_PERM2[13] = 14;
        KEY_PERM2[14] =  5; KEY_PERM2[15] = 20;
        KEY_PERM2[18] = 22; KEY_PERM2[19] =  7;
        KEY_PERM2[20] = 18; KEY_PERM2[21] = 11;
        KEY_PERM2[22] =  3; KEY_PERM2[23] = 25;
        KEY_PERM2[26] = 15; KEY_PERM2[27] =  1;
        KEY_PERM2[28] =  6; KEY_PERM2[29] = 26;
        KEY_PERM2[30] = 19; KEY_PERM2[31] = 12;
        KEY_PERM2[34] = 40; KEY_PERM2[35] = 54;
        KEY_PERM2[36] = 51; KEY_PERM2[37] = 30;
        KEY_PERM2[38] = 36; KEY_PERM2[39] = 46;
        KEY_PERM2[42] = 29; KEY_PERM2[43] = 47;
        KEY_PERM2[44] = 39; KEY_PERM2[45] = 50;
        KEY_PERM2[46] = 44; KEY_PERM2[47] = 32;
        KEY_PERM2[50] = 43; KEY_PERM2[51] = 52;
        KEY_PERM2[52] = 48; KEY_PERM2[53] = 38;
        KEY_PERM2[54] = 55; KEY_PERM2[55] = 33;
        KEY_PERM2[58] = 45; KEY_PERM2[59] = 31;
        KEY_PERM2[60] = 41; KEY_PERM2[61] = 49;
        KEY_PERM2[62] = 35; KEY_PERM2[63] = 28;

        // 扩展表
        EXPANSION = new byte[64];
        // Same byte layout as KEY_PERM2, six bits in the low positions of each byte, with the two
        // leading slots copying bit 0 until feistel masks them. Only bits 0..31, the first four
        // bytes of the block passed in, are read. An unassigned slot inside a group, such as index
        // 4, reads bit 0 and that bit does count.
        EXPANSION[2]  = 31;
        EXPANSION[3]  =  4;
        EXPANSION[5]  =  1; EXPANSION[6]  =  2;
        EXPANSION[7]  =  3;
        EXPANSION[10] =  3; EXPANSION[11] =  8;
        EXPANSION[12] =  4; EXPANSION[13] =  5;
        EXPANSION[14] =  6; EXPANSION[15] =  7;
        EXPANSION[18] =  7; EXPANSION[19] = 12;
        EXPANSION[20] =  8; EXPANSION[21] =  9;
        EXPANSION[22] = 10; EXPANSION[23] = 11;
        EXPANSION[26] = 11; EXPANSION[27] = 16;
        EXPANSION[28] = 12; EXPANSION[29] = 13;
        EXPANSION[30] = 14; EXPANSION[31] = 15;
        EXPANSION[34] = 15; EXPANSION[35] = 20;
        EXPANSION[36] = 16; EXPANSION[37] = 17;
        EXPANSION[38] = 18; EXPANSION[39] = 19;
        EXPANSION[42] = 19; EXPANSION[43] = 24;
        EXPANSION[44] = 20; EXPANSION[45] = 21;
        EXPANSION[46] = 22; EXPANSION[47] = 23;
        EXPANSION[50] = 23; EXPANSION[51] = 28;
        EXPANSION[52] = 24; EXPANSION[53] = 25;
        EXPANSION[54] = 26; EXPANSION[55] = 27;
        EXPANSION[58] = 27; EXPANSION[59] =  0;
        EXPANSION[60] = 28; EXPANSION[61] = 29;
        EXPANSION[62] = 30; EXPANSION[63] = 31;

        // 32 entries, so permute writes bits 0..31 (four bytes) of the round output. It reads
        // sBoxOut, where each byte holds a 4-bit result in its low nibble, so every value has low
        // three bits in 4..7; for example 31 reads byte 3 with mask 0x01.
        P_BOX = new byte[]{ 31, 14, 39, 44, 60, 23, 55, 36,
                4, 30, 46, 53, 12, 37, 62, 21,
                5, 15, 47, 29, 63, 54,  6, 20,
                38, 28, 61, 13, 45, 22,  7, 52};

        // S盒
        byte[][] from = S_BOXES = new byte[8][];

        // Each S-box is indexed by a 6-bit value as 16 times its top two bits plus its low four
        // bits; for example index 33 is entry 1 of the third 16-entry stretch. Every value is in
        // 0..15, so the result fits the low nibble that P_BOX reads.
        from[0] = new byte[64];
        from[0][0] = 14; from[0][1]  =  4; from[0][2]  = 13;
        from[0][3] =  1; from[0][4]  =  2; from[0][5]  = 15;
        from[0][6] = 11; from[0][7]  =  8; from[0][8]  =  3;
        from[0][9] = 10; from[0][10] =  6; from[0][11] = 12;
        from[0][12]= 5;  from[0][13] =  9; from[0][15] =  7;
        from[0][17]= 15; from[0][18] =  7; from[0][19] =  4;
        from[0][20]= 14; from[0][21] =  2; from[0][22] = 13;
        from[0][23]= 1;  from[0][24] = 10; from[0][25] =  6;
        from[0][26]= 12; from[0][27] = 11; from[0][28] =  9;
        from[0][29]= 5;  from[0][30] =  3; from[0][31] =  8;
        from[0][32]= 4;  from[0][33] =  1; from[0][34] = 14;
        from[0][35]= 8;  from[0][36] = 13; from[0][37] =  6;
        from[0][38]= 2;  from[0][39] = 11; from[0][40] = 15;
        from[0][41]= 12; from[0][42] =  9; from[0][43] =  7;
        from[0][44]= 3;  from[0][45] = 10; from[0][46] =  5;
        from[0][48]= 15; from[0][49] = 12; from[0][50] =  8;
        from[0][51]= 2;  from[0][52] =  4; from[0][53] =  9;
        from[0][54]= 1;  from[0][55] =  7; from[0][56] =  5;
        from[0][57]= 11; from[0][58] =  3; from[0][59] = 14;
        from[0][60]= 10; from[0][62] =  6; from[0][63] = 13;

        from[1] = new byte[64];
        from[1][0] = 15; from[1][1]  =  1; from[1][2]  =  8;
        from[1][3] = 14; from[1][4]  =  6; from[1][5]  = 11;
        from[1][6] =  3; from[1][7]  =  4; from[1][8]  =  9;
        from[1][9] =  7; from[1][10] =  2; from[1][11] = 13;
        from[1][12]= 12; from[1][14] =  5; from[1][15] = 10;
        from[1][16]= 3;  from[1][17] = 13; from[1][18] =  4;
        from[1][19]= 7;  from[1][20] = 15; from[1][21] =  2;
        from[1][22]= 8;  from[1][23] = 14; from[1][24] = 12;
        from[1][26]= 1;  from[1][27] = 10; from[1][28] =  6;
        from[1][29]= 9;  from[1][30] = 11; from[1][31] =  5;
        from[1][33]= 14; from[1][34] =  7; from[1][35] = 11;
        from[1][36]= 10; from[1][37] =  4; from[1][38] = 13;
        from[1][39]= 1;  from[1][40] =  5; from[1][41] =  8;
        from[1][42]= 12; from[1][43] =  6; from[1][44] =  9;
        from[1][45]= 3;  from[1][46] =  2; from[1][47] = 15;
        from[1][48]= 13; from[1][49] =  8; from[1][50] = 10;
        from[1][51]= 1;  from[1][52] =  3; from[1][53] = 15;
        from[1][54]= 4;  from[1][55] =  2; from[1][56] = 11;
        from[1][57]= 6;  from[1][58] =  7; from[1][59] = 12;
        from[1][61]= 5;  from[1][62] = 14; from[1][63] =  9;

        from[2] = new byte[64];
        from[2][0] = 10; from[2][2]  =  9; from[2][3]  = 14;
        from[2][4] =  6; from[2][5]  =  3; from[2][6]  = 15;
        from[2][7] =  5; from[2][8]  =  1; from[2][9]  = 13;
        from[2][10]= 12; from[2][11] =  7; from[2][12] = 11;
        from[2][13]= 4;  from[2][14] =  2; from[2][15] =  8;
        from[2][16]= 13; from[2][17] =  7; from[2][19] =  9;
        from[2][20]= 3;  from[2][21] =  4; from[2][22] =  6;
        from[2][23]= 10; from[2][24] =  2; from[2][25] =  8;
        from[2][26]= 5;  from[2][27] = 14; from[2][28] = 12;
        from[2][29]= 11; from[2][30] = 15; from[2][31] =  1;
        from[2][32]= 13; from[2][33] =  6; from[2][34] =  4;
        from[2][35]= 9;  from[2][36] =  8; from[2][37] = 15;
        from[2][38]= 3;  from[2][40] = 11; from[2][41] =  1;
        from[2][42]= 2;  from[2][43] = 12; from[2][44] =  5;
        from[2][45]= 10; from[2][46] = 14; from[2][47] =  7;
        from[2][48]= 1;  from[2][49] = 10; from[2][50] = 13;
        from[2][52]= 6;  from[2][53] =  9; from[2][54] =  8;
        from[2][55]= 7;  from[2][56] =  4; from[2][57] = 15;
        from[2][58]= 14; from[2][59] =  3; from[2][60] = 11;
        from[2][61]= 5;  from[2][62] =  2; from[2][63] = 12;

        from[3] = new byte[64];
        from[3][0] =  7; from[3][1]  = 13; from[3][2]  = 14;
        from[3][3] =  3; from[3][5]  =  6; from[3][6]  =  9;
        from[3][7] = 10; from[3][8]  =  1; from[3][9]  =  2;
        from[3][10]= 8;  from[3][11] =  5; from[3][12] = 11;
        from[3][13]= 12; from[3][14] =  4; from[3][15] = 15;
        from[3][16]= 13; from[3][17] =  8; from[3][18] = 11;
        from[3][19]= 5;  from[3][20] =  6; from[3][21] = 15;
        from[3][23]= 3;  from[3][24] =  4; from[3][25] =  7;
        from[3][26]= 2;  from[3][27] = 12; from[3][28] =  1;
        from[3][29]= 10; from[3][30] = 14; from[3][31] =  9;
        from[3][32]= 10; from[3][33] =  6; from[3][34] =  9;
        from[3][36]= 12; from[3][37] = 11; from[3][38] =  7;
        from[3][39]= 13; from[3][40] = 15; from[3][41] =  1;
        from[3][42]= 3;  from[3][43] = 14; from[3][44] =  5;
        from[3][45]= 2;  from[3][46] =  8; from[3][47] =  4;
        from[3][48]= 3;  from[3][49] = 15; from[3][51] =  6;
        from[3][52]= 10; from[3][53] =  1; from[3][54] = 13;
        from[3][55]= 8;  from[3][56] =  9; from[3][57] =  4;
        from[3][58]= 5;  from[3][59] = 11; from[3][60] = 12;
        from[3][61]= 7;  from[3][62] =  2; from[3][63] = 14;

        from[4] = new byte[64];
        from[4][0] =  2; from[4][1]  = 12; from[4][2]  =  4;
        from[4][3] =  1; from[4][4]  =  7; from[4][5]  = 10;
        from[4][6] = 11; from[4][7]  =  6; from[4][8]  =  8;
        from[4][9] =  5; from[4][10] =  3; from[4][11] = 15;
        from[4][12]= 13; from[4][14] = 14; from[4][15] =  9;
        from[4][16]= 14; from[4][17] = 11; from[4][18] =  2;
        from[4][19]= 12; from[4][20] =  4; from[4][21] =  7;
        from[4][22]= 13; from[4][23] =  1; from[4][24] =  5;
        from[4][26]= 15; from[4][27] = 10; from[4][28] =  3;
        from[4][29]= 9;  from[4][30] =  8; from[4][31] =  6;
        from[4][32]= 4;  from[4][33] =  2; from[4][34] =  1;
        from[4][35]= 11; from[4][36] = 10; from[4][37] = 13;
        from[4][38]= 7;  from[4][39] =  8; from[4][40] = 15;
        from[4][41]= 9;  from[4][42] = 12; from[4][43] =  5;
        from[4][44]= 6;  from[4][45] =  3; from[4][47] = 14;
        from[4][48]= 11; from[4][49] =  8; from[4][50] = 12;
        from[4][51]= 7;  from[4][52] =  1; from[4][53] = 14;
        from[4][54]= 2;  from[4][55] = 13; from[4][56] =  6;
        from[4][57]= 15; from[4][59] =  9; from[4][60] = 10;
        from[4][61]= 4;  from[4][62] =  5; from[4][63] =  3;

        from[5] = new byte[64];
        from[5][0] = 12; from[5][1]  =  1; from[5][2]  = 10;
        from[5][3] = 15; from[5][4]  =  9; from[5][5]  =  2;
        from[5][6] =  6; from[5][7]  =  8; from[5][9]  = 13;
        from[5][10]= 3;  from[5][11] =  4; from[5][12] = 14;
        from[5][13]= 7;  from[5][14] =  5; from[5][15] = 11;
        from[5][16]= 10; from[5][17] = 15; from[5][18] =  4;
        from[5][19]= 2;  from[5][20] =  7; from[5][21] = 12;
        from[5][22]= 9;  from[5][23] =  5; from[5][24] =  6;
        from[5][25]= 1;  from[5][26] = 13; from[5][27] = 14;
        from[5][29]= 11; from[5][30] =  3; from[5][31] =  8;
        from[5][32]= 9;  from[5][33] = 14; from[5][34] = 15;
        from[5][35]= 5;  from[5][36] =  2; from[5][37] =  8;
        from[5][38]= 12; from[5][39] =  3; from[5][40] =  7;
        from[5][42]= 4;  from[5][43] = 10; from[5][44] =  1;
        from[5][45]= 13; from[5][46] = 11; from[5][47] =  6;
        from[5][48]= 4;  from[5][49] =  3; from[5][50] =  2;
        from[5][51]= 12; from[5][52] =  9; from[5][53] =  5;
        from[5][54]= 15; from[5][55] = 10; from[5][56] = 11;
        from[5][57]= 14; from[5][58] =  1; from[5][59] =  7;
        from[5][60]= 6;  from[5][62] =  8; from[5][63] = 13;

        from[6] = new byte[64];
        from[6][0] =  4; from[6][1]  = 11; from[6][2]  =  2;
        from[6][3] = 14; from[6][4]  = 15; from[6][6]  =  8;
        from[6][7] = 13; from[6][8]  =  3; from[6][9]  = 12;
        from[6][10]= 9;  from[6][11] =  7; from[6][12] =  5;
        from[6][13]= 10; from[6][14] =  6; from[6][15] =  1;
        from[6][16]= 13; from[6][18] = 11; from[6][19] =  7;
        from[6][20]= 4;  from[6][21] =  9; from[6][22] =  1;
        from[6][23]= 10; from[6][24] = 14; from[6][25] =  3;
        from[6][26]= 5;  from[6][27] = 12; from[6][28] =  2;
        from[6][29]= 15; from[6][30] =  8; from[6][31] =  6;
        from[6][32]= 1;  from[6][33] =  4; from[6][34] = 11;
        from[6][35]= 13; from[6][36] = 12; from[6][37] =  3;
        from[6][38]= 7;  from[6][39] = 14; from[6][40] = 10;
        from[6][41]= 15; from[6][42] =  6; from[6][43] =  8;
        from[6][45]= 5;  from[6][46] =  9; from[6][47] =  2;
        from[6][48]= 6;  from[6][49] = 11; from[6][50] = 13;
        from[6][51]= 8;  from[6][52] =  1; from[6][53] =  4;
        from[6][54]= 10; from[6][55] =  7; from[6][56] =  9;
        from[6][57]= 5;  from[6][59] = 15; from[6][60] = 14;
        from[6][61]= 2;  from[6][62] =  3; from[6][63] = 12;

        from[7] = new byte[64];
        from[7][0] = 13; from[7][1]  =  2; from[7][2]  =  8;
        from[7][3] =  4; from[7][4]  =  6; from[7][5]  = 15;
        from[7][6] = 11; from[7][7]  =  1; from[7][8]  = 10;
        from[7][9] =  9; from[7][10] =  3; from[7][11] = 14;
        from[7][12]= 5;  from[7][14] = 12; from[7][15] =  7;
        from[7][16]= 1;  from[7][17] = 15; from[7][18] = 13;
        from[7][19]= 8;  from[7][20] = 10; from[7][21] =  3;
        from[7][22]= 7;  from[7][23] =  4; from[7][24] = 12;
        from[7][25]= 5;  from[7][26] =  6; from[7][27] = 11;
        from[7][29]= 14; from[7][30] =  9; from[7][31] =  2;
        from[7][32]= 7;  from[7][33] = 11; from[7][34] =  4;
        from[7][35]= 1;  from[7][36] =  9; from[7][37] = 12;
        from[7][38]= 14; from[7][39] =  2; from[7][41] =  6;
        from[7][42]= 10; from[7][43] = 13; from[7][44] = 15;
        from[7][45]= 3;  from[7][46] =  5; from[7][47] =  8;
        from[7][48]= 2;  from[7][49] =  1; from[7][50] = 14;
        from[7][51]= 7;  from[7][52] =  4; from[7][53] = 10;
        from[7][54]= 8;  from[7][55] = 13; from[7][56] = 15;
        from[7][57]= 12; from[7][58] =  9; from[7][60] =  3;
        from[7][61]= 5;  from[7][62] =  6; from[7][63] = 11;


        // Rotation count per round. The sixteen values sum to 28, so after the last round each
        // 28-bit key half has turned once completely and is back at its start.
        SHIFTS = new byte[]{ 1, 1, 2, 2, 2, 2, 2, 2,
                1, 2, 2, 2, 2, 2, 2, 1};

        // -128 is the byte 0x80; index n selects bit n counted from the most significant end, the
        // numbering every table here uses.
        BIT_MASK = new byte[]{-128, 64, 32, 16, 8, 4, 2, 1};

        workingKey = new byte[8];
        workingBlock = new byte[8];
        // One 8-byte row per round, filled by setKey and read by processBlock in either direction.
        schedule = new byte[16][8];
        // Starts zeroed; processBlock compares the caller's key with it before every block.
        lastKey = new byte[8];
    }

    /**
     * in, key and out each need at least 8 bytes and only the first 8 are used. out may be the
     * same array as in, because in is fully read by the first permute before out is written.
     */
    public void processBlock(byte[] in, byte[] key, byte enc, byte[] out)
    {
        byte idx;

        // State of the rounds: left half in bytes 0..3, right half in bytes 4..7.
        byte[] tmp = new byte[8];
        // Snapshot of the state at the start of a round, needed because tmp's left half is
        // overwritten before the old left half is XORed in.
        byte[] oldTmp = new byte[8];

        // Receives the round output in bytes 0..3; permute also zeroes bytes 4..7, so it must have
        // eight bytes.
        byte[] tmp2 = new byte[8];

        // 检查密钥
        for (idx=0; idx<8; idx++)
            if (key[idx] != lastKey[idx])
            {  // 如果密钥和最近密钥不一致则重新设置密钥
                // One differing byte is enough to rebuild the whole schedule, so the comparison
                // stops there; setKey also records the new key in lastKey.
                setKey(key); break;
            }

        // 初始置换, in-->tmp
        permute(in, tmp, INITIAL_PERM, (byte) 64);

        //进行16轮变换
        for (byte rounds=1; rounds < 17; rounds++)
        {
            for (idx=0; idx<8; idx++)
                oldTmp[idx] = tmp[idx];

            byte[] sKey;
            // enc of 0 walks the schedule from row 0 to row 15; any other value walks from row 15
            // down to row 0, for example round 1 then uses row 15.
            if (enc==0)
                sKey = schedule[rounds-1];
            else
                sKey = schedule[16 -rounds];

            // The old right half becomes the new left half. It is placed in bytes 0..3 because
            // that is where feistel reads its input; EXPANSION only references bits 0..31.
            for (idx=0; idx<4; idx++)
                tmp[idx] = oldTmp[4+idx];

            //加密轮函数
            feistel(sKey, tmp, tmp2);

            // New right half is the old left half XOR the round output. Bytes 4..7 still held the
            // old right half during the feistel call, which has no effect because EXPANSION never
            // reads them.
            for (idx=0; idx<4; idx++)
                tmp[4+idx] = (byte)(oldTmp[idx] ^ tmp2[idx]);
        }

        // The last round leaves the halves exchanged, so they are swapped back before the final
        // table is applied.
        byte bTemp;
        // 左右交换
        bTemp = tmp[0]; tmp[0] = tmp[4]; tmp[4] = bTemp;
        bTemp = tmp[1]; tmp[1] = tmp[5]; tmp[5] = bTemp;
        bTemp = tmp[2]; tmp[2] = tmp[6]; tmp[6] = bTemp;
        bTemp = tmp[3]; tmp[3] = tmp[7]; tmp[7] = bTemp;

        // 最终置换
        permute(tmp, out, FINAL_PERM, (byte) 64);

        return;
    }

    //通用替换方法,从inbits,替换到outbits, 替换表
    public void permute(byte[] inbits, byte[] outbits, byte[] permTab, byte iLen)
    {
        // Zeroes exactly 8 bytes of outbits whatever iLen is, so outbits needs at least 8 bytes
        // and bits at or past iLen come out 0; iLen 56 leaves byte 7 zero, iLen 32 leaves bytes
        // 4..7 zero.
        int bLen = 0;
        for (int i=0; bLen<8; i++)
        {  // 清空标志
            outbits[i] = 0x0;
            bLen++;
        }

        // 至少处理一位
        int i = 0;
        // The body runs before the test, so one bit is copied even when iLen is 0; permTab needs
        // at least max(iLen, 1) entries.
        do
        {
            // 得到替换表中对应的索引,将要置换到此位上的字节
            byte mapTo = permTab[i];
            // 直接定位各个字节
            byte inbyte = inbits[mapTo >>3];

            // mapTo >> 3 picks the source byte and mapTo & 7 the bit in it, MSB first; for example
            // mapTo 13 tests byte 1 with mask 0x04. Table values must stay below 8 * inbits.length
            // or the index leaves the array.
            if ((inbyte&BIT_MASK[mapTo &0x07 ]) != 0)
            {
                // OR alone sets the bit because the output byte was zeroed above; output bit i
                // lands in byte i >> 3 at mask BIT_MASK[i & 7].
                outbits[i >>3] |= BIT_MASK[i &0x07];
            }
            i++;
        } while (i<iLen);
        return;
    }

    // 循环左移
    public void rotateLeft(byte[] in)
    {
        byte idx;

        // Rotates each 28-bit half of the 56-bit key left by one: the first half is bytes 0..2
        // plus the high nibble of byte 3, the second is the low nibble of byte 3 plus bytes 4..6.
        // Byte 7 is never touched. The saved copy supplies the pre-shift bits that carry between
        // bytes.
        byte[] tmp = new byte[8];
        for (idx=0; idx<8; idx++)
            tmp[idx] = in[idx];

        // Shifts bytes 0..6 as one 56-bit value: each byte moves up one bit and, for bytes 0..5,
        // takes the old top bit of the next byte as its new low bit; byte 6 gets 0 there and is
        // fixed below.
        for (idx=0; idx<7; idx++)
        {
            in[idx] <<= 1;

            if (idx<6)
                if ((tmp[idx+1] & 0x80) == 0x80)
                    in[idx] |= 0x01;
        }

        // Mask 0x10 of byte 3 is the last bit of the first half and receives the old top bit of
        // byte 0. The plain shift had put the second half's leading bit (old 0x08 of byte 3)
        // there, so the bit is set or cleared explicitly.
        if ((tmp[0] & 0x80) != 0)
            in[3] |= (1 << 4);
        else
            in[3] &= (~(1 << 4));

        // The second half's old leading bit wraps to the last bit of byte 6. For example, with
        // only 0x08 of byte 3 set, byte 3 ends as 0x00 and byte 6 as 0x01.
        if ((tmp[3] & 0x08) != 0)
            in[6] |= 0x01;
        else
            in[6] &= 0xFE;

        return;
    }

    /**
     * Builds all 16 subkeys from the first 8 bytes of key and copies those bytes into lastKey.
     * processBlock calls it itself when the key changes; calling it beforehand with the same key
     * makes processBlock skip the rebuild.
     */
    public void setKey(byte[] key)
    {
        // shiftedKey is rotated in place across rounds, so each round's rotation adds to those
        // before it.
        byte[] shiftedKey = new byte[8];
        byte[] subKey = new byte[8];
        for (int idx=0; idx<8; idx++)
            lastKey[idx] = key[idx];
        // 置换压缩后的密钥, key->shiftedKey
        permute(key, shiftedKey, KEY_PERM1, (byte) 56);

        // 产生16个子密钥, schedule
        for (byte rounds=0; rounds<16; rounds++)
        {
            // A value of 2 calls rotateLeft twice; for example by index 2 the halves have turned 1
            // + 1 + 2 = 4 positions in total.
            byte sLen = SHIFTS[rounds];

            for (int idx=0; idx<sLen; idx++)
                rotateLeft(shiftedKey);
            // Selects key bits into the layout feistel expects, reading only bits 0..55, the 7
            // bytes KEY_PERM1 filled.
            permute(shiftedKey, subKey, KEY_PERM2, (byte) 64);

            // Copied into the row because subKey is reused and overwritten in the next round.
            for (int idx=0; idx<8; idx++)
                schedule[rounds][idx] = subKey[idx];
        }
    }

    /**
     * Computes the round output from bits 0..31 of rightBlock and one 8-byte subkey, writing it to
     * rt bytes 0..3 and zeroing rt bytes 4..7, so rt needs 8 bytes.
     */
    public void feistel(byte[] sKey, byte[] rightBlock, byte[] rt)
    {
        int idx;

        // wb holds one 6-bit group per byte after expansion, aligned byte for byte with the
        // subkey.
        byte[] wb = new byte[8];
        // sBoxOut holds one 0..15 result per byte. The 0x3f mask in the XOR step drops the two
        // leading bits both tables copy from bit 0 and keeps each S-box index in 0..63; a negative
        // byte index would throw.
        byte[] sBoxOut = new byte[8];

        // 扩展置换, rightBlock->wb
        permute(rightBlock, wb, EXPANSION, (byte) 64);

        // 与子密钥异或
        for (idx=0; idx<8; idx++)
            wb[idx] = (byte)((wb[idx] ^ sKey[idx]) & 0x3f);

        //用8个S-盒处理
        for (idx=0; idx<8; idx++)
            sBoxOut[idx] = (S_BOXES[idx][wb[idx]]);

        // P盒置换
        permute(sBoxOut, rt, P_BOX, (byte) 32);
    }

}
