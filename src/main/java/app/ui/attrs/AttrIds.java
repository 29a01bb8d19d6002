/*
 * Holds 137 public constant int arrays and no methods, exposed as static fields that other code
 * reads by name and index. Each array with two or more values has its values rising strictly, so
 * no array repeats a value. Values near 16.8 million always come before values near 2.13 billion;
 * below, these are called the smaller and larger bands. Many arrays share values or whole runs
 * with others, and some have the same contents while remaining separate array objects. The final
 * modifier fixes only each field's reference, so any code can still overwrite an element, and
 * every reader then sees the new value.
 */
package app.ui.attrs;

/**
 * No constructor is declared, so Java supplies a public no-argument one; an instance would carry
 * no state, because every field is static and is reached through the class name.
 */
public final class AttrIds {

    /**
     * Holds 29 values. Five of the six values in attrIds05 recur here. The run 2130968810 through
     * 2130968815, plus 2130969113, 2130969182, 2130969290 and 2130969371, also appear in
     * attrIds109. Index 12 holds 2130968883, a value found in ten arrays of this class.
     */
    public static final int[] attrIds01 = {
            2130968642,
            2130968650,
            2130968651,
            2130968810,
            2130968811,
            2130968812,
            2130968813,
            2130968814,
            2130968815,
            2130968841,
            2130968855,
            2130968856,
            2130968883,
            2130968955,
            2130968961,
            2130968967,
            2130968968,
            2130968970,
            2130968982,
            2130968999,
            2130969113,
            2130969154,
            2130969182,
            2130969191,
            2130969192,
            2130969290,
            2130969293,
            2130969371,
            2130969381
    };

    /**
     * Its single value also opens attrIds38 and attrIds70, so index 0 of all three arrays reads
     * 16842931.
     */
    public static final int[] attrIds02 = {
            16842931
    };

    /**
     * The same value sits at index 0 of attrIds27 and also appears inside attrIds34 and attrIds36.
     */
    public static final int[] attrIds03 = {
            16843071
    };

    /**
     * Has length 0, so a loop over it runs zero times, and reading any index, even 0, throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] attrIds04 = {

    };

    /**
     * Six values; all except 2130968761 also appear in attrIds01, in the same relative order.
     */
    public static final int[] attrIds05 = {
            2130968642,
            2130968650,
            2130968761,
            2130968955,
            2130969293,
            2130969381
    };

    public static final int[] attrIds06 = {
            2130968906,
            2130968985
    };

    /**
     * Index 0 holds 16842755, the same first value as attrIds58, attrIds59 and attrIds124 and the
     * only value of attrIds40 and attrIds60. Index 1 holds 2130968576, the lowest larger-band
     * value in this class, which attrIds125 also holds.
     */
    public static final int[] attrIds07 = {
            16842755,
            2130968576,
            2130968842,
            2130968843,
            2130969326
    };

    /**
     * Three consecutive values, so index i holds 2130968614 + i.
     */
    public static final int[] attrIds08 = {
            2130968614,
            2130968615,
            2130968616
    };

    /**
     * Eight values; 16842994 at index 0 also appears in attrIds104 and attrIds113.
     */
    public static final int[] attrIds09 = {
            16842994,
            2130968698,
            2130968699,
            2130969101,
            2130969102,
            2130969150,
            2130969249,
            2130969256
    };

    /**
     * Same six values in the same order as attrIds99, but the two fields are distinct array
     * objects. A comparison with == gives false while Arrays.equals gives true, and writing an
     * element of one leaves the other unchanged.
     */
    public static final int[] attrIds10 = {
            16843036,
            16843156,
            16843157,
            16843158,
            16843532,
            16843533
    };

    /**
     * Its second value is the only value of attrIds100 and the first value of attrIds12.
     */
    public static final int[] attrIds11 = {
            16842960,
            16843161
    };

    public static final int[] attrIds12 = {
            16843161,
            16843849,
            16843850,
            16843851
    };

    /**
     * Index 0 holds 16842964, which also opens attrIds111 and attrIds130.
     */
    public static final int[] attrIds13 = {
            16842964,
            16843919,
            16844096,
            2130968883,
            2130968907,
            2130969093,
            2130969094,
            2130969284
    };

    /**
     * The gap at 2130969280, between the second and third values, is filled by that value in
     * attrIds81.
     */
    public static final int[] attrIds14 = {
            2130969278,
            2130969279,
            2130969281,
            2130969282
    };

    public static final int[] attrIds15 = {
            2130969090,
            2130969091
    };

    /**
     * These last two values extend the run 2130969366 to 2130969368 held by attrIds17, so together
     * the two arrays cover 2130969366 through 2130969370.
     */
    public static final int[] attrIds16 = {
            16843033,
            2130969267,
            2130969369,
            2130969370
    };

    /**
     * Same shape as attrIds16: one smaller-band value followed by three consecutive larger-band
     * ones.
     */
    public static final int[] attrIds17 = {
            16843074,
            2130969366,
            2130969367,
            2130969368
    };

    /**
     * All seven values lie in the smaller band. Its first value, 16842804, also opens attrIds19,
     * attrIds28, attrIds108 and attrIds119.
     */
    public static final int[] attrIds18 = {
            16842804,
            16843117,
            16843118,
            16843119,
            16843120,
            16843666,
            16843667
    };

    /**
     * Holds 21 values. The four larger-band values of attrIds106, namely 2130968935, 2130968943,
     * 2130969328 and 2130969355, all appear here at indexes 15, 16, 19 and 20.
     */
    public static final int[] attrIds19 = {
            16842804,
            2130968636,
            2130968637,
            2130968638,
            2130968639,
            2130968640,
            2130968861,
            2130968862,
            2130968863,
            2130968864,
            2130968866,
            2130968867,
            2130968868,
            2130968869,
            2130968932,
            2130968935,
            2130968943,
            2130969017,
            2130969095,
            2130969328,
            2130969355
    };

    /**
     * The largest array here, with 125 values: two from the smaller band, then 123 from the
     * larger. Its run from 2130968577 skips 2130968590, which appears in attrIds121. Its closing
     * run, 2130969411 through 2130969420, continues to 2130969423 in attrIds79.
     */
    public static final int[] attrIds20 = {
            16842839,
            16842926,
            2130968577,
            2130968578,
            2130968579,
            2130968580,
            2130968581,
            2130968582,
            2130968583,
            2130968584,
            2130968585,
            2130968586,
            2130968587,
            2130968588,
            2130968589,
            2130968591,
            2130968592,
            2130968593,
            2130968594,
            2130968595,
            2130968596,
            2130968597,
            2130968598,
            2130968599,
            2130968600,
            2130968601,
            2130968602,
            2130968603,
            2130968604,
            2130968605,
            2130968606,
            2130968607,
            2130968611,
            2130968618,
            2130968619,
            2130968620,
            2130968621,
            2130968635,
            2130968673,
            2130968691,
            2130968692,
            2130968693,
            2130968694,
            2130968695,
            2130968701,
            2130968702,
            2130968723,
            2130968730,
            2130968767,
            2130968768,
            2130968769,
            2130968770,
            2130968771,
            2130968772,
            2130968773,
            2130968780,
            2130968781,
            2130968788,
            2130968822,
            2130968852,
            2130968853,
            2130968854,
            2130968857,
            2130968859,
            2130968872,
            2130968873,
            2130968880,
            2130968881,
            2130968882,
            2130968967,
            2130968981,
            2130969097,
            2130969098,
            2130969099,
            2130969100,
            2130969103,
            2130969104,
            2130969105,
            2130969106,
            2130969107,
            2130969108,
            2130969109,
            2130969110,
            2130969111,
            2130969166,
            2130969167,
            2130969168,
            2130969181,
            2130969183,
            2130969198,
            2130969200,
            2130969201,
            2130969202,
            2130969234,
            2130969236,
            2130969237,
            2130969238,
            2130969264,
            2130969265,
            2130969298,
            2130969339,
            2130969341,
            2130969342,
            2130969343,
            2130969345,
            2130969346,
            2130969347,
            2130969348,
            2130969351,
            2130969352,
            2130969383,
            2130969384,
            2130969385,
            2130969386,
            2130969408,
            2130969411,
            2130969412,
            2130969413,
            2130969414,
            2130969415,
            2130969416,
            2130969417,
            2130969418,
            2130969419,
            2130969420
    };

    /**
     * Five values, all from the larger band.
     */
    public static final int[] attrIds21 = {
            2130968643,
            2130968654,
            2130968656,
            2130969140,
            2130969157
    };

    /**
     * Opens with 2130968652 and 2130968883, the same first two values as attrIds23, followed by
     * the consecutive run 2130968917 through 2130968921.
     */
    public static final int[] attrIds22 = {
            2130968652,
            2130968883,
            2130968917,
            2130968918,
            2130968919,
            2130968920,
            2130968921,
            2130968962
    };

    /**
     * Twelve values; 2130968991, 2130968996, 2130968997, 2130969014 and 2130969143 also appear in
     * attrIds130.
     */
    public static final int[] attrIds23 = {
            2130968652,
            2130968883,
            2130968991,
            2130968994,
            2130968996,
            2130968997,
            2130969000,
            2130969012,
            2130969013,
            2130969014,
            2130969016,
            2130969143
    };

    /**
     * Eleven values. The first is 16843840, which attrIds36 also holds; ten larger-band values
     * follow, ending with the pair 2130969239 and 2130969242 that makes up all of attrIds84.
     */
    public static final int[] attrIds24 = {
            16843840,
            2130968652,
            2130968664,
            2130968665,
            2130968666,
            2130968667,
            2130968669,
            2130968670,
            2130968671,
            2130969239,
            2130969242
    };

    public static final int[] attrIds25 = {
            2130969144,
            2130969145
    };

    public static final int[] attrIds26 = {
            2130968623
    };

    /**
     * Thirteen values; its first two, 16843071 and 16843072, also sit side by side in attrIds34
     * and attrIds36.
     */
    public static final int[] attrIds27 = {
            16843071,
            16843072,
            2130968714,
            2130968715,
            2130968716,
            2130968718,
            2130968719,
            2130968720,
            2130968816,
            2130968817,
            2130968818,
            2130968819,
            2130968820
    };

    /**
     * Forty values: six from the smaller band at indexes 0 to 5, then 34 from the larger band
     * starting at index 6 with 2130968726.
     */
    public static final int[] attrIds28 = {
            16842804,
            16842904,
            16842923,
            16843039,
            16843087,
            16843237,
            2130968726,
            2130968727,
            2130968729,
            2130968731,
            2130968732,
            2130968733,
            2130968735,
            2130968736,
            2130968737,
            2130968738,
            2130968739,
            2130968740,
            2130968741,
            2130968746,
            2130968747,
            2130968748,
            2130968750,
            2130968754,
            2130968755,
            2130968756,
            2130968757,
            2130968758,
            2130968759,
            2130968760,
            2130968897,
            2130968960,
            2130968971,
            2130968975,
            2130969208,
            2130969239,
            2130969242,
            2130969247,
            2130969353,
            2130969356
    };

    /**
     * Six values; 2130969258 at index 5 is also the last value of attrIds78.
     */
    public static final int[] attrIds29 = {
            2130968725,
            2130968742,
            2130968743,
            2130968744,
            2130969257,
            2130969258
    };

    /**
     * Sixteen values, with the consecutive run 2130968908 through 2130968914 at indexes 3 to 9.
     */
    public static final int[] attrIds30 = {
            2130968764,
            2130968765,
            2130968821,
            2130968908,
            2130968909,
            2130968910,
            2130968911,
            2130968912,
            2130968913,
            2130968914,
            2130969228,
            2130969230,
            2130969285,
            2130969371,
            2130969372,
            2130969382
    };

    /**
     * Two consecutive values, 2130969028 and 2130969029.
     */
    public static final int[] attrIds31 = {
            2130969028,
            2130969029
    };

    /**
     * Its first value also opens attrIds65, and its second appears in attrIds36.
     */
    public static final int[] attrIds32 = {
            16843173,
            16843551,
            2130968624
    };

    /**
     * 2130968703 at index 2 is also the first value of attrIds82.
     */
    public static final int[] attrIds33 = {
            16843015,
            2130968696,
            2130968703,
            2130968704
    };

    /**
     * Sixty values: five from the smaller band, then 55 from the larger. Apart from 2130968806 and
     * 2130969086, its larger-band values match those of attrIds36 exactly. That includes the gap
     * at 2130969074, a value that attrIds38 holds.
     */
    public static final int[] attrIds34 = {
            16842948,
            16843039,
            16843040,
            16843071,
            16843072,
            2130968660,
            2130968661,
            2130968722,
            2130968806,
            2130968807,
            2130969033,
            2130969034,
            2130969035,
            2130969036,
            2130969037,
            2130969038,
            2130969039,
            2130969040,
            2130969041,
            2130969042,
            2130969043,
            2130969044,
            2130969045,
            2130969046,
            2130969047,
            2130969048,
            2130969049,
            2130969050,
            2130969051,
            2130969052,
            2130969053,
            2130969054,
            2130969055,
            2130969056,
            2130969057,
            2130969058,
            2130969059,
            2130969060,
            2130969061,
            2130969062,
            2130969063,
            2130969064,
            2130969065,
            2130969066,
            2130969067,
            2130969068,
            2130969069,
            2130969070,
            2130969071,
            2130969072,
            2130969073,
            2130969075,
            2130969076,
            2130969077,
            2130969078,
            2130969079,
            2130969080,
            2130969081,
            2130969082,
            2130969086
    };

    public static final int[] attrIds35 = {
            2130968808,
            2130968886
    };

    /**
     * Eighty values: 27 from the smaller band at indexes 0 to 26, then 53 from the larger band, so
     * index 27 holds 2130968660. Every value of attrIds34 except 2130968806 and 2130969086 also
     * appears here.
     */
    public static final int[] attrIds36 = {
            16842948,
            16842960,
            16842972,
            16842996,
            16842997,
            16842999,
            16843000,
            16843001,
            16843002,
            16843039,
            16843040,
            16843071,
            16843072,
            16843551,
            16843552,
            16843553,
            16843554,
            16843555,
            16843556,
            16843557,
            16843558,
            16843559,
            16843560,
            16843701,
            16843702,
            16843770,
            16843840,
            2130968660,
            2130968661,
            2130968722,
            2130968807,
            2130969033,
            2130969034,
            2130969035,
            2130969036,
            2130969037,
            2130969038,
            2130969039,
            2130969040,
            2130969041,
            2130969042,
            2130969043,
            2130969044,
            2130969045,
            2130969046,
            2130969047,
            2130969048,
            2130969049,
            2130969050,
            2130969051,
            2130969052,
            2130969053,
            2130969054,
            2130969055,
            2130969056,
            2130969057,
            2130969058,
            2130969059,
            2130969060,
            2130969061,
            2130969062,
            2130969063,
            2130969064,
            2130969065,
            2130969066,
            2130969067,
            2130969068,
            2130969069,
            2130969070,
            2130969071,
            2130969072,
            2130969073,
            2130969075,
            2130969076,
            2130969077,
            2130969078,
            2130969079,
            2130969080,
            2130969081,
            2130969082
    };

    public static final int[] attrIds37 = {
            2130969015,
            2130969283
    };

    /**
     * Seven values; 2130969074, the value skipped by the long runs in attrIds34 and attrIds36,
     * sits at index 4.
     */
    public static final int[] attrIds38 = {
            16842931,
            2130969025,
            2130969026,
            2130969027,
            2130969074,
            2130969084,
            2130969085
    };

    /**
     * Five consecutive values, so index i holds 2130968875 + i.
     */
    public static final int[] attrIds39 = {
            2130968875,
            2130968876,
            2130968877,
            2130968878,
            2130968879
    };

    /**
     * Same single value as attrIds60; the two are separate arrays, so a write to one does not show
     * in the other.
     */
    public static final int[] attrIds40 = {
            16842755
    };

    public static final int[] attrIds41 = {
            2130968633,
            2130968634,
            2130968657,
            2130968766,
            2130968865,
            2130968948,
            2130969263,
            2130969360
    };

    /**
     * Its one value, 2130968883, also appears in nine other arrays here, among them attrIds01,
     * attrIds13 and attrIds130.
     */
    public static final int[] attrIds42 = {
            2130968883
    };

    /**
     * Same single value as attrIds44; that value also opens attrIds45 and closes attrIds46.
     */
    public static final int[] attrIds43 = {
            2130969149
    };

    public static final int[] attrIds44 = {
            2130969149
    };

    public static final int[] attrIds45 = {
            2130969149,
            2130969194
    };

    public static final int[] attrIds46 = {
            2130968952,
            2130968953,
            2130969149
    };

    /**
     * Five values; 2130968960 and 2130969247 also appear in attrIds28 and attrIds49.
     */
    public static final int[] attrIds47 = {
            2130968883,
            2130968915,
            2130968960,
            2130969247,
            2130969251
    };

    /**
     * Its first value is the only value of attrIds50.
     */
    public static final int[] attrIds48 = {
            2130968662,
            2130968663
    };

    /**
     * Sixteen values, all from the larger band. It opens with 2130968652 and 2130968653, the same
     * pair that attrIds111 ends with.
     */
    public static final int[] attrIds49 = {
            2130968652,
            2130968653,
            2130968672,
            2130968883,
            2130968897,
            2130968922,
            2130968923,
            2130968960,
            2130968969,
            2130969141,
            2130969186,
            2130969208,
            2130969239,
            2130969242,
            2130969247,
            2130969403
    };

    public static final int[] attrIds50 = {
            2130968662
    };

    public static final int[] attrIds51 = {
            2130969008,
            2130969096
    };

    /**
     * Ten values, all from the larger band.
     */
    public static final int[] attrIds52 = {
            2130968658,
            2130968659,
            2130968689,
            2130968690,
            2130968874,
            2130968894,
            2130968986,
            2130969259,
            2130969276,
            2130969357
    };

    public static final int[] attrIds53 = {
            2130968617,
            2130968627,
            2130968641,
            2130968707
    };

    /**
     * Six consecutive values, 2130968936 through 2130968941. The run continues with 2130968942 to
     * 2130968944 in attrIds55, 2130968945 in attrIds56 and 2130968946 in attrIds57.
     */
    public static final int[] attrIds54 = {
            2130968936,
            2130968937,
            2130968938,
            2130968939,
            2130968940,
            2130968941
    };

    /**
     * Ten values, five from each band.
     */
    public static final int[] attrIds55 = {
            16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130968934,
            2130968942,
            2130968943,
            2130968944,
            2130969393
    };

    public static final int[] attrIds56 = {
            16843017,
            16843264,
            2130968945
    };

    public static final int[] attrIds57 = {
            2130968946
    };

    /**
     * Three values; attrIds59 is this array without 16842960, and attrIds60 keeps only its first
     * value.
     */
    public static final int[] attrIds58 = {
            16842755,
            16842960,
            16842961
    };

    /**
     * Two smaller-band values; 16842961 also closes attrIds58.
     */
    public static final int[] attrIds59 = {
            16842755,
            16842961
    };

    public static final int[] attrIds60 = {
            16842755
    };

    /**
     * Twenty-five values, all from the larger band.
     */
    public static final int[] attrIds61 = {
            2130968612,
            2130968644,
            2130968924,
            2130968925,
            2130968926,
            2130969161,
            2130969174,
            2130969175,
            2130969185,
            2130969188,
            2130969189,
            2130969190,
            2130969204,
            2130969205,
            2130969210,
            2130969211,
            2130969212,
            2130969214,
            2130969215,
            2130969216,
            2130969217,
            2130969218,
            2130969219,
            2130969220,
            2130969407
    };

    public static final int[] attrIds62 = {
            2130968949,
            2130968990
    };

    public static final int[] attrIds63 = {
            2130968947,
            2130969115
    };

    /**
     * Twelve values, all from the smaller band.
     */
    public static final int[] attrIds64 = {
            16843165,
            16843166,
            16843169,
            16843170,
            16843171,
            16843172,
            16843265,
            16843275,
            16844048,
            16844049,
            16844050,
            16844051
    };

    public static final int[] attrIds65 = {
            16843173,
            16844052
    };

    public static final int[] attrIds66 = {
            2130968622,
            2130968789,
            2130968790,
            2130969159,
            2130969221,
            2130969222,
            2130969404
    };

    /**
     * Fourteen values: the seven consecutive smaller-band values 16842996 through 16843002, then
     * seven from the larger band. attrIds36 holds six of that run but not 16842998.
     */
    public static final int[] attrIds67 = {
            16842996,
            16842997,
            16842998,
            16842999,
            16843000,
            16843001,
            16843002,
            2130969030,
            2130969031,
            2130969032,
            2130969083,
            2130969087,
            2130969088,
            2130969089
    };

    /**
     * Same single value as attrIds112; it is also the first value of attrIds34, attrIds36 and
     * attrIds135.
     */
    public static final int[] attrIds68 = {
            16842948
    };

    public static final int[] attrIds69 = {
            16842927,
            16842948,
            16843046,
            16843047,
            16843048,
            2130968856,
            2130968858,
            2130969142,
            2130969245
    };

    /**
     * Four values; 16842931 at index 0 is also the only value of attrIds02.
     */
    public static final int[] attrIds70 = {
            16842931,
            16842996,
            16842997,
            16843137
    };

    /**
     * Two consecutive smaller-band values, 16843436 and 16843437.
     */
    public static final int[] attrIds71 = {
            16843436,
            16843437
    };

    public static final int[] attrIds72 = {
            2130968751,
            2130968979,
            2130968980
    };

    public static final int[] attrIds73 = {
            2130969146
    };

    /**
     * Twenty-four values, all from the larger band; 2130969424 at the end is the highest value in
     * this class.
     */
    public static final int[] attrIds74 = {
            2130968626,
            2130968706,
            2130968708,
            2130968709,
            2130968710,
            2130968711,
            2130968712,
            2130968713,
            2130969018,
            2130969019,
            2130969020,
            2130969021,
            2130969112,
            2130969116,
            2130969394,
            2130969395,
            2130969396,
            2130969397,
            2130969398,
            2130969399,
            2130969400,
            2130969401,
            2130969406,
            2130969424
    };

    /**
     * Four consecutive values, 2130968645 through 2130968648.
     */
    public static final int[] attrIds75 = {
            2130968645,
            2130968646,
            2130968647,
            2130968648
    };

    /**
     * Five consecutive values, so index 4 holds 2130969121.
     */
    public static final int[] attrIds76 = {
            2130969117,
            2130969118,
            2130969119,
            2130969120,
            2130969121
    };

    /**
     * Twenty values; its first four, 16843191 through 16843194, are also the first four of
     * attrIds80.
     */
    public static final int[] attrIds77 = {
            16843191,
            16843192,
            16843193,
            16843194,
            16843237,
            2130968652,
            2130968653,
            2130968829,
            2130968883,
            2130968970,
            2130968972,
            2130968973,
            2130968974,
            2130968976,
            2130968977,
            2130969208,
            2130969239,
            2130969242,
            2130969286,
            2130969287
    };

    public static final int[] attrIds78 = {
            2130968724,
            2130969258
    };

    /**
     * Nine values; its last three, 2130969421 to 2130969423, pick up where the closing run of
     * attrIds20 stops at 2130969420.
     */
    public static final int[] attrIds79 = {
            16843277,
            2130968844,
            2130968845,
            2130968846,
            2130968847,
            2130969199,
            2130969421,
            2130969422,
            2130969423
    };

    public static final int[] attrIds80 = {
            16843191,
            16843192,
            16843193,
            16843194,
            2130968992,
            2130969001,
            2130969002,
            2130969009,
            2130969010,
            2130969014
    };

    /**
     * Ten values. Like attrIds77, it ends with 2130969286 and 2130969287 and also holds
     * 2130969208, 2130969239 and 2130969242.
     */
    public static final int[] attrIds81 = {
            16843237,
            2130968717,
            2130968726,
            2130968728,
            2130969208,
            2130969239,
            2130969242,
            2130969280,
            2130969286,
            2130969287
    };

    public static final int[] attrIds82 = {
            2130968703,
            2130969405
    };

    /**
     * Same single value as attrIds103, and also the last value of attrIds82.
     */
    public static final int[] attrIds83 = {
            2130969405
    };

    /**
     * This pair also appears, adjacent, in attrIds24, attrIds28, attrIds49, attrIds77, attrIds81
     * and attrIds107.
     */
    public static final int[] attrIds84 = {
            2130969239,
            2130969242
    };

    /**
     * attrIds119 holds these same two values after a leading 16842804, so index i here matches
     * index i + 1 there.
     */
    public static final int[] attrIds85 = {
            16844159,
            2130969095
    };

    /**
     * Declared right after attrIds85 although numbered 119; attrIds119 to attrIds137 come before
     * attrIds86 to attrIds118 in the source. Each value is a literal, so this order changes
     * nothing for code that reads the fields by name.
     */
    public static final int[] attrIds119 = {
            16842804,
            16844159,
            2130969095
    };

    /**
     * Six values, all from the smaller band; all but 16843232 also appear in attrIds121.
     */
    public static final int[] attrIds120 = {
            16842766,
            16842960,
            16843156,
            16843230,
            16843231,
            16843232
    };

    /**
     * Twenty-three values: thirteen from the smaller band, then ten from the larger, so index 13
     * holds 2130968590.
     */
    public static final int[] attrIds121 = {
            16842754,
            16842766,
            16842960,
            16843014,
            16843156,
            16843230,
            16843231,
            16843233,
            16843234,
            16843235,
            16843236,
            16843237,
            16843375,
            2130968590,
            2130968608,
            2130968610,
            2130968625,
            2130968809,
            2130968976,
            2130968977,
            2130969158,
            2130969244,
            2130969387
    };

    public static final int[] attrIds122 = {
            16842926,
            16843052,
            16843053,
            16843054,
            16843055,
            16843056,
            16843057,
            2130969184,
            2130969288
    };

    public static final int[] attrIds123 = {
            16842960,
            2130968850,
            2130968898,
            2130968905,
            2130969022,
            2130969176,
            2130969177,
            2130969178,
            2130969179
    };

    /**
     * Four values; 16842755 at index 0 is the same first value that opens attrIds07, attrIds58 and
     * attrIds59.
     */
    public static final int[] attrIds124 = {
            16842755,
            16843245,
            2130968632,
            2130969156
    };

    public static final int[] attrIds125 = {
            16844014,
            2130968576,
            2130969147,
            2130969402
    };

    public static final int[] attrIds126 = {
            2130969270
    };

    public static final int[] attrIds127 = {
            2130969151
    };

    public static final int[] attrIds128 = {
            2130968848
    };

    public static final int[] attrIds129 = {
            2130968951
    };

    /**
     * Twenty-one values. Three from the smaller band come first, then 2130968883, followed by runs
     * such as 2130969001 through 2130969007.
     */
    public static final int[] attrIds130 = {
            16842964,
            16842973,
            16843039,
            2130968883,
            2130968954,
            2130968991,
            2130968993,
            2130968995,
            2130968996,
            2130968997,
            2130968998,
            2130969001,
            2130969002,
            2130969003,
            2130969004,
            2130969005,
            2130969006,
            2130969007,
            2130969011,
            2130969014,
            2130969143
    };

    /**
     * Two smaller-band values; 16842960 also appears in attrIds11, attrIds36, attrIds58,
     * attrIds113, attrIds120, attrIds121 and attrIds123.
     */
    public static final int[] attrIds131 = {
            16842753,
            16842960
    };

    public static final int[] attrIds132 = {
            16843126,
            16843465,
            2130969160
    };

    public static final int[] attrIds133 = {
            2130969277
    };

    public static final int[] attrIds134 = {
            2130969162,
            2130969165
    };

    /**
     * Twelve values: three from the smaller band led by 16842948, then the run 2130968927 through
     * 2130968931 and four more.
     */
    public static final int[] attrIds135 = {
            16842948,
            16842987,
            16842993,
            2130968927,
            2130968928,
            2130968929,
            2130968930,
            2130968931,
            2130969024,
            2130969206,
            2130969262,
            2130969268
    };

    public static final int[] attrIds136 = {
            2130968987
    };

    public static final int[] attrIds137 = {
            2130968668
    };

    /**
     * Seventeen values, four from the smaller band; 2130968754 also appears in attrIds28.
     */
    public static final int[] attrIds86 = {
            16842970,
            16843039,
            16843296,
            16843364,
            2130968754,
            2130968805,
            2130968849,
            2130968950,
            2130968978,
            2130969023,
            2130969196,
            2130969197,
            2130969232,
            2130969233,
            2130969289,
            2130969294,
            2130969410
    };

    /**
     * Fifteen values, all from the larger band.
     */
    public static final int[] attrIds87 = {
            2130968630,
            2130968631,
            2130968753,
            2130968887,
            2130969137,
            2130969187,
            2130969193,
            2130969195,
            2130969209,
            2130969213,
            2130969269,
            2130969295,
            2130969361,
            2130969362,
            2130969389
    };

    public static final int[] attrIds88 = {
            2130969235
    };

    /**
     * Four consecutive values, 2130969223 through 2130969226.
     */
    public static final int[] attrIds89 = {
            2130969223,
            2130969224,
            2130969225,
            2130969226
    };

    /**
     * Ten values covering 2130968824 through 2130968834 except 2130968829, which attrIds77 holds.
     */
    public static final int[] attrIds90 = {
            2130968824,
            2130968825,
            2130968826,
            2130968827,
            2130968828,
            2130968830,
            2130968831,
            2130968832,
            2130968833,
            2130968834
    };

    public static final int[] attrIds91 = {
            2130968700,
            2130968705,
            2130968784,
            2130969227,
            2130969327
    };

    /**
     * With attrIds93 and attrIds94, these values form the run 2130969252 through 2130969255: two
     * here, then one in each of the others.
     */
    public static final int[] attrIds92 = {
            2130969252,
            2130969253
    };

    public static final int[] attrIds93 = {
            2130969254
    };

    public static final int[] attrIds94 = {
            2130969255
    };

    public static final int[] attrIds95 = {
            2130968613
    };

    public static final int[] attrIds96 = {
            2130969260,
            2130969261
    };

    public static final int[] attrIds97 = {
            16843039,
            2130968609,
            2130968628,
            2130968649,
            2130968883,
            2130969138
    };

    /**
     * Five values; 2130969182 at the end also appears in attrIds01 and attrIds109.
     */
    public static final int[] attrIds98 = {
            16842930,
            16843126,
            16843131,
            16843362,
            2130969182
    };

    /**
     * Same contents as attrIds10, held in a separate array object.
     */
    public static final int[] attrIds99 = {
            16843036,
            16843156,
            16843157,
            16843158,
            16843532,
            16843533
    };

    /**
     * Single value 16843161, also the second value of attrIds11 and the first of attrIds12.
     */
    public static final int[] attrIds100 = {
            16843161
    };

    public static final int[] attrIds101 = {
            2130968675,
            2130968752,
            2130968860,
            2130969092,
            2130969207,
            2130969250,
            2130969388
    };

    /**
     * Fourteen values: three from the smaller band, then eleven larger-band values, including the
     * runs 2130969363 to 2130969365 and 2130969390 to 2130969392.
     */
    public static final int[] attrIds102 = {
            16843044,
            16843045,
            16843074,
            2130969248,
            2130969266,
            2130969296,
            2130969297,
            2130969299,
            2130969363,
            2130969364,
            2130969365,
            2130969390,
            2130969391,
            2130969392
    };

    /**
     * Same single value as attrIds83.
     */
    public static final int[] attrIds103 = {
            2130969405
    };

    public static final int[] attrIds104 = {
            16842754,
            16842994,
            16843087
    };

    /**
     * Twenty-five values covering 2130969300 through 2130969325, with only 2130969322 missing.
     * Index i holds 2130969300 + i for i up to 21 and 2130969301 + i from 22 on, so index 24 holds
     * 2130969325.
     */
    public static final int[] attrIds105 = {
            2130969300,
            2130969301,
            2130969302,
            2130969303,
            2130969304,
            2130969305,
            2130969306,
            2130969307,
            2130969308,
            2130969309,
            2130969310,
            2130969311,
            2130969312,
            2130969313,
            2130969314,
            2130969315,
            2130969316,
            2130969317,
            2130969318,
            2130969319,
            2130969320,
            2130969321,
            2130969323,
            2130969324,
            2130969325
    };

    /**
     * Sixteen values: twelve from the smaller band, then the four larger-band values 2130968935,
     * 2130968943, 2130969328 and 2130969355, all of which attrIds19 also holds.
     */
    public static final int[] attrIds106 = {
            16842901,
            16842902,
            16842903,
            16842904,
            16842906,
            16842907,
            16843105,
            16843106,
            16843107,
            16843108,
            16843692,
            16844165,
            2130968935,
            2130968943,
            2130969328,
            2130969355
    };

    /**
     * Fifty values: two from the smaller band, then 48 from the larger, grouped in runs such as
     * 2130968679 through 2130968688.
     */
    public static final int[] attrIds107 = {
            16842906,
            16843088,
            2130968679,
            2130968680,
            2130968681,
            2130968682,
            2130968683,
            2130968684,
            2130968685,
            2130968686,
            2130968687,
            2130968688,
            2130968835,
            2130968836,
            2130968837,
            2130968838,
            2130968839,
            2130968840,
            2130968888,
            2130968889,
            2130968890,
            2130968891,
            2130968892,
            2130968893,
            2130968899,
            2130968900,
            2130968901,
            2130968902,
            2130968903,
            2130968904,
            2130968956,
            2130968957,
            2130968958,
            2130968959,
            2130968963,
            2130968964,
            2130968965,
            2130968966,
            2130969169,
            2130969170,
            2130969171,
            2130969172,
            2130969173,
            2130969239,
            2130969242,
            2130969271,
            2130969272,
            2130969273,
            2130969274,
            2130969275
    };

    public static final int[] attrIds108 = {
            16842804,
            2130968895,
            2130968896
    };

    /**
     * Thirty values, two from the smaller band. It shares the run 2130968810 through 2130968815
     * with attrIds01 and ends with the run 2130969373 through 2130969380.
     */
    public static final int[] attrIds109 = {
            16842927,
            16843072,
            2130968697,
            2130968762,
            2130968763,
            2130968810,
            2130968811,
            2130968812,
            2130968813,
            2130968814,
            2130968815,
            2130969113,
            2130969114,
            2130969139,
            2130969143,
            2130969152,
            2130969153,
            2130969182,
            2130969290,
            2130969291,
            2130969292,
            2130969371,
            2130969373,
            2130969374,
            2130969375,
            2130969376,
            2130969377,
            2130969378,
            2130969379,
            2130969380
    };

    /**
     * Five values: two from the smaller band, then three from the larger.
     */
    public static final int[] attrIds110 = {
            16842752,
            16842970,
            2130969163,
            2130969164,
            2130969358
    };

    public static final int[] attrIds111 = {
            16842964,
            2130968652,
            2130968653
    };

    /**
     * Same single value as attrIds68.
     */
    public static final int[] attrIds112 = {
            16842948
    };

    /**
     * Three smaller-band values; 16842994 and 16842995 are consecutive, and 16842994 also opens
     * attrIds09.
     */
    public static final int[] attrIds113 = {
            16842960,
            16842994,
            16842995
    };

    public static final int[] attrIds114 = {
            2130968983,
            2130968984,
            2130969231,
            2130969246
    };

    public static final int[] attrIds115 = {
            2130968851,
            2130969409
    };

    /**
     * Together with attrIds117 and attrIds118, it splits the fourteen values 2130968791 through
     * 2130968804 with no overlap: six here, six in attrIds117 and two in attrIds118.
     */
    public static final int[] attrIds116 = {
            2130968791,
            2130968793,
            2130968794,
            2130968800,
            2130968801,
            2130968803
    };

    /**
     * Its six values interleave with those of attrIds116; for example, 2130968792 falls between
     * that array's 2130968791 and 2130968793.
     */
    public static final int[] attrIds117 = {
            2130968792,
            2130968796,
            2130968797,
            2130968798,
            2130968799,
            2130968804
    };

    /**
     * The last two values of the run shared with attrIds116 and attrIds117.
     */
    public static final int[] attrIds118 = {
            2130968795,
            2130968802
    };
}
