/*
 * Holds fixed tables of int values as public static final arrays, with no methods and no logic.
 * One field aliases an array from the generated R.styleable class, and the rest are literal lists.
 * The fields are filled once, in declaration order, when the class initializes. From then on every
 * reader of a field shares that one array instance. Several lists repeat values or whole runs from
 * another list, but each literal still creates its own array object, and a value's place in one
 * list says nothing about its place in another.
 */
package com.welnevan.android;

/**
 * Members are reached through the class name only, since none is an instance field. Declaring the
 * fields final fixes each reference but not the elements, so a write into any slot would be seen
 * by every reader of that field for as long as the class stays loaded; readers are expected to
 * treat the contents as read-only.
 */
public final class StyleableAttrIds {
    /**
     * Assigning one array field to another copies the reference, so this field and the generated
     * one are the same object, with the same length and order as produced by the resource build.
     * This is not a compile-time constant, so reading it during class initialization loads the
     * generated styleable class first; if that array changes in a later build, this field follows
     * it with no edit here.
     */
    public static final int[] formCardView = com.welnevan.uhc.android.R.styleable.FormCardView;

    /**
     * The values ascend, and a value's only key is its position, so inserting or removing one
     * shifts every later index. For example, 2130968928 sits at index 12 here (after twelve
     * smaller values) but at index 3 in attrIdsLowerL. An index found in one list therefore cannot
     * be reused against another list that holds the same value.
     */
    public static final int[] attrIdsLowerA = {
        2130968644,
        2130968651,
        2130968652,
        2130968840,
        2130968841,
        2130968842,
        2130968843,
        2130968844,
        2130968845,
        2130968883,
        2130968900,
        2130968901,
        2130968928,
        2130969019,
        2130969026,
        2130969032,
        2130969033,
        2130969036,
        2130969049,
        2130969068,
        2130969188,
        2130969267,
        2130969345,
        2130969353,
        2130969354,
        2130969446,
        2130969450,
        2130969542,
        2130969554,
    };

    /**
     * A one-element array, so only index 0 is valid. The same value 16842931 also opens
     * attrIdsUpperW and attrIdsUpperB0, again at index 0 in both.
     */
    public static final int[] attrIdsLowerB = {
        16842931,
    };

    /**
     * 16843071 also appears at index 0 of attrIdsUpperF and at index 11 of attrIdsUpperR, because
     * eleven smaller values precede it there.
     */
    public static final int[] attrIdsLowerC = {
        16843071,
    };

    /**
     * A zero-length array, not null: a loop over it runs no iterations, length is 0, and any
     * index, even 0, throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] attrIdsLowerD = {
    };

    /**
     * Five of these six values also occur in attrIdsLowerA, but the added 2130968800 changes the
     * positions: 2130969019 is index 3 here and index 13 there.
     */
    public static final int[] attrIdsLowerE = {
        2130968644,
        2130968651,
        2130968800,
        2130969019,
        2130969450,
        2130969554,
    };

    public static final int[] attrIdsLowerF = {
        2130968948,
        2130969055,
    };

    /**
     * One value below the 2130968xxx band comes first, followed by seven from that band, keeping
     * the ascending order that also holds in the other mixed lists.
     */
    public static final int[] attrIdsLowerG = {
        16842994,
        2130968735,
        2130968736,
        2130969177,
        2130969178,
        2130969263,
        2130969407,
        2130969409,
    };

    /**
     * Seven consecutive values, 16842901 through 16842907. attrIdsUpperK1 starts with the same run
     * but leaves out 16842905, so 16842906 is index 5 here and index 4 there.
     */
    public static final int[] attrIdsLowerH = {
        16842901,
        16842902,
        16842903,
        16842904,
        16842905,
        16842906,
        16842907,
    };

    /**
     * Same contents, in the same order, as attrIdsUpperB1, but a separate array: == between the
     * two is false while Arrays.equals is true, and writing into one leaves the other unchanged.
     */
    public static final int[] attrIdsLowerI = {
        16843036,
        16843156,
        16843157,
        16843158,
        16843532,
        16843533,
    };

    /**
     * 16843161 is the last entry here (index 1), the first entry of attrIdsLowerK (index 0), and
     * the sole entry of attrIdsUpperC1.
     */
    public static final int[] attrIdsLowerJ = {
        16842960,
        16843161,
    };

    /**
     * After the shared 16843161, the three remaining values are consecutive, 16843849 to 16843851.
     */
    public static final int[] attrIdsLowerK = {
        16843161,
        16843849,
        16843850,
        16843851,
    };

    /**
     * Three values from the lower band, then five from the higher band; 2130968928 is index 3
     * here, following the three lower values.
     */
    public static final int[] attrIdsLowerL = {
        16842964,
        16843919,
        16844096,
        2130968928,
        2130968949,
        2130969167,
        2130969168,
        2130969440,
    };

    /**
     * Four values that skip 2130969436; that value appears in attrIdsUpperM0 rather than here, so
     * positions 2 and 3 hold 2130969437 and 2130969438.
     */
    public static final int[] attrIdsLowerM = {
        2130969434,
        2130969435,
        2130969437,
        2130969438,
    };

    public static final int[] attrIdsLowerN = {
        2130969164,
        2130969165,
    };

    public static final int[] attrIdsLowerO = {
        16843033,
        2130969425,
        2130969540,
        2130969541,
    };

    /**
     * 16843074 is index 0 here and index 2 in attrIdsUpperG1, which places 16843044 and 16843045
     * before it.
     */
    public static final int[] attrIdsLowerP = {
        16843074,
        2130969536,
        2130969537,
        2130969538,
    };

    /**
     * 16842804 opens this list and also opens attrIdsLowerR, attrIdsUpperG, attrIdsUpperN1,
     * attrIdsUpperP1 and attrIdsUpperR0, so it is index 0 in each of those six lists.
     */
    public static final int[] attrIdsLowerQ = {
        16842804,
        16843117,
        16843118,
        16843119,
        16843120,
        16843666,
        16843667,
    };

    /**
     * Twenty-one entries. The last four values of attrIdsUpperK1 (2130968998, 2130969007,
     * 2130969491, 2130969520) all appear here too, in the same relative order but not side by
     * side, so their indices differ between the two lists.
     */
    public static final int[] attrIdsLowerR = {
        16842804,
        2130968638,
        2130968639,
        2130968640,
        2130968641,
        2130968642,
        2130968912,
        2130968913,
        2130968914,
        2130968915,
        2130968917,
        2130968918,
        2130968919,
        2130968920,
        2130968974,
        2130968998,
        2130969007,
        2130969091,
        2130969170,
        2130969491,
        2130969520,
    };

    /**
     * The longest literal list. From 2130968576 to 2130968616 it holds every value except
     * 2130968589, 2130968609, 2130968610 and 2130968611. The first, second and fourth of those
     * appear in attrIdsUpperV0 and the third in attrIdsLowerY1. Likewise 2130969177 and 2130969178
     * are left out of the 2130969173–2130969187 run here and appear in attrIdsLowerG instead. The
     * list ends with ten consecutive values, 2130969596 to 2130969605.
     */
    public static final int[] attrIdsLowerS = {
        16842839,
        16842926,
        2130968576,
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
        2130968590,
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
        2130968608,
        2130968612,
        2130968613,
        2130968614,
        2130968615,
        2130968616,
        2130968637,
        2130968674,
        2130968728,
        2130968729,
        2130968730,
        2130968731,
        2130968732,
        2130968738,
        2130968739,
        2130968751,
        2130968760,
        2130968808,
        2130968809,
        2130968810,
        2130968811,
        2130968812,
        2130968813,
        2130968814,
        2130968822,
        2130968823,
        2130968830,
        2130968855,
        2130968897,
        2130968898,
        2130968899,
        2130968905,
        2130968907,
        2130968922,
        2130968923,
        2130968925,
        2130968926,
        2130968927,
        2130969032,
        2130969047,
        2130969173,
        2130969174,
        2130969175,
        2130969176,
        2130969179,
        2130969180,
        2130969181,
        2130969182,
        2130969183,
        2130969184,
        2130969185,
        2130969186,
        2130969187,
        2130969293,
        2130969294,
        2130969295,
        2130969344,
        2130969346,
        2130969358,
        2130969360,
        2130969361,
        2130969362,
        2130969383,
        2130969384,
        2130969385,
        2130969386,
        2130969419,
        2130969420,
        2130969458,
        2130969502,
        2130969504,
        2130969505,
        2130969506,
        2130969508,
        2130969509,
        2130969510,
        2130969511,
        2130969515,
        2130969516,
        2130969556,
        2130969557,
        2130969558,
        2130969559,
        2130969587,
        2130969596,
        2130969597,
        2130969598,
        2130969599,
        2130969600,
        2130969601,
        2130969602,
        2130969603,
        2130969604,
        2130969605,
    };

    /**
     * Four consecutive values, 2130968626 to 2130968629, with indices 0 to 3.
     */
    public static final int[] attrIdsLowerT = {
        2130968626,
        2130968627,
        2130968628,
        2130968629,
    };

    public static final int[] attrIdsLowerU = {
        2130968821,
        2130969281,
        2130969282,
        2130969514,
    };

    public static final int[] attrIdsLowerV = {
        2130968645,
        2130968655,
        2130968657,
        2130969034,
        2130969221,
        2130969273,
        2130969586,
    };

    /**
     * One lower-band value at index 0, so the eight higher values start at index 1.
     */
    public static final int[] attrIdsLowerW = {
        16843065,
        2130969024,
        2130969050,
        2130969232,
        2130969395,
        2130969397,
        2130969566,
        2130969569,
        2130969571,
    };

    /**
     * Together with attrIdsLowerY, attrIdsLowerZ and attrIdsUpperF1, this list covers 2130968690
     * through 2130968726, with each of those 37 values in exactly one of the four lists: 10 here,
     * 17 in attrIdsLowerY, 2 in attrIdsLowerZ and 8 in attrIdsUpperF1.
     */
    public static final int[] attrIdsLowerX = {
        2130968695,
        2130968698,
        2130968699,
        2130968700,
        2130968703,
        2130968707,
        2130968708,
        2130968719,
        2130968724,
        2130968725,
    };

    /**
     * The 17-value share of the 2130968690–2130968726 span described above; gaps such as
     * 2130968695 and 2130968698–2130968700 are the values held by attrIdsLowerX.
     */
    public static final int[] attrIdsLowerY = {
        2130968690,
        2130968691,
        2130968692,
        2130968693,
        2130968694,
        2130968696,
        2130968697,
        2130968701,
        2130968702,
        2130968704,
        2130968705,
        2130968706,
        2130968709,
        2130968710,
        2130968711,
        2130968712,
        2130968713,
    };

    /**
     * Holds 2130968716 and 2130968717, the two values that attrIdsUpperF1 skips between 2130968715
     * and 2130968718.
     */
    public static final int[] attrIdsLowerZ = {
        2130968716,
        2130968717,
    };

    /**
     * Its last three values, 2130969286, 2130969288 and 2130969289, are also the first three of
     * attrIdsLowerQ0, which adds 2130969292; 2130968961 to 2130968965 form a consecutive run in
     * the middle.
     */
    public static final int[] attrIdsUpperA = {
        2130968653,
        2130968928,
        2130968961,
        2130968962,
        2130968963,
        2130968964,
        2130968965,
        2130969027,
        2130969286,
        2130969288,
        2130969289,
    };

    public static final int[] attrIdsUpperB = {
        2130969063,
    };

    /**
     * Eighteen entries ending in the four values of attrIdsLowerQ0 and then the two of
     * attrIdsUpperP0, so those shared tails sit at indices 12 to 17 here but at 0 to 3 and 0 to 1
     * in their own lists.
     */
    public static final int[] attrIdsUpperC = {
        16843039,
        16843840,
        2130968653,
        2130968664,
        2130968665,
        2130968666,
        2130968667,
        2130968668,
        2130968670,
        2130968671,
        2130968672,
        2130969013,
        2130969286,
        2130969288,
        2130969289,
        2130969292,
        2130969389,
        2130969392,
    };

    public static final int[] attrIdsUpperD = {
        2130968619,
    };

    public static final int[] attrIdsUpperE = {
        2130969357,
        2130969394,
    };

    /**
     * Of the run 2130968846 to 2130968852 held in full by attrIdsLowerU1, this list leaves out
     * 2130968848 and 2130968851, so 2130968849 is index 10 here.
     */
    public static final int[] attrIdsUpperF = {
        16843071,
        16843072,
        2130968742,
        2130968743,
        2130968744,
        2130968746,
        2130968747,
        2130968748,
        2130968846,
        2130968847,
        2130968849,
        2130968850,
        2130968852,
    };

    /**
     * Forty-two entries. Seven lower-band values come first, so the first higher value,
     * 2130968754, is index 7.
     */
    public static final int[] attrIdsUpperG = {
        16842804,
        16842901,
        16842904,
        16842923,
        16843039,
        16843087,
        16843237,
        2130968754,
        2130968755,
        2130968758,
        2130968759,
        2130968761,
        2130968762,
        2130968763,
        2130968765,
        2130968766,
        2130968767,
        2130968768,
        2130968769,
        2130968770,
        2130968771,
        2130968776,
        2130968777,
        2130968778,
        2130968780,
        2130968793,
        2130968794,
        2130968795,
        2130968796,
        2130968797,
        2130968798,
        2130968799,
        2130968940,
        2130969025,
        2130969037,
        2130969041,
        2130969373,
        2130969389,
        2130969392,
        2130969404,
        2130969517,
        2130969521,
    };

    /**
     * Shares 2130969387 and 2130969411 with attrIdsUpperJ0, at indices 4 and 6 here and 1 and 2
     * there.
     */
    public static final int[] attrIdsUpperH = {
        2130968753,
        2130968772,
        2130968773,
        2130968774,
        2130969387,
        2130969410,
        2130969411,
    };

    /**
     * Four consecutive values, 2130968784 to 2130968787.
     */
    public static final int[] attrIdsUpperI = {
        2130968784,
        2130968785,
        2130968786,
        2130968787,
    };

    public static final int[] attrIdsUpperJ = {
        2130968973,
        2130969056,
        2130969421,
        2130969422,
        2130969423,
    };

    public static final int[] attrIdsUpperK = {
        2130969051,
        2130969053,
        2130969054,
    };

    public static final int[] attrIdsUpperL = {
        2130968789,
        2130968792,
    };

    /**
     * 2130969213 is index 1 here and the only value of attrIdsLowerL1.
     */
    public static final int[] attrIdsUpperM = {
        2130968790,
        2130969213,
        2130969388,
    };

    /**
     * Twenty entries, including the consecutive run 2130968951 to 2130968957 at indices 3 to 9.
     */
    public static final int[] attrIdsUpperN = {
        2130968804,
        2130968805,
        2130968853,
        2130968951,
        2130968952,
        2130968953,
        2130968954,
        2130968955,
        2130968956,
        2130968957,
        2130968960,
        2130969009,
        2130969225,
        2130969378,
        2130969380,
        2130969441,
        2130969542,
        2130969544,
        2130969545,
        2130969555,
    };

    public static final int[] attrIdsUpperO = {
        2130969100,
        2130969101,
    };

    /**
     * 16843173 opens both this list and attrIdsLowerO0; 16843551 here is one of the lower-band
     * values that recur at the start of attrIdsLowerR0, attrIdsLowerS0 and attrIdsLowerX0.
     */
    public static final int[] attrIdsUpperP = {
        16843173,
        16843551,
        2130968620,
    };

    public static final int[] attrIdsUpperQ = {
        16843015,
        2130968733,
        2130968740,
        2130968741,
    };

    /**
     * Worked index example against attrIdsUpperU: 27 lower-band values come first here, so
     * 2130968623 is index 27. attrIdsUpperU inserts 16843189 and 16843190 after 16843072, which
     * moves 2130968623 to index 29. The two lists also differ at the end: only this one holds
     * 2130969588, and only attrIdsUpperU holds 2130968895.
     */
    public static final int[] attrIdsUpperR = {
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
        2130968623,
        2130968659,
        2130968660,
        2130968661,
        2130968750,
        2130968835,
        2130968836,
        2130968911,
        2130968978,
        2130968979,
        2130968980,
        2130968981,
        2130968982,
        2130968983,
        2130968984,
        2130968985,
        2130968986,
        2130968987,
        2130968988,
        2130968989,
        2130968990,
        2130968992,
        2130968993,
        2130968994,
        2130968995,
        2130968996,
        2130969102,
        2130969103,
        2130969104,
        2130969105,
        2130969106,
        2130969107,
        2130969108,
        2130969109,
        2130969110,
        2130969111,
        2130969112,
        2130969113,
        2130969114,
        2130969115,
        2130969116,
        2130969117,
        2130969118,
        2130969119,
        2130969120,
        2130969121,
        2130969122,
        2130969123,
        2130969124,
        2130969125,
        2130969126,
        2130969127,
        2130969128,
        2130969129,
        2130969130,
        2130969131,
        2130969132,
        2130969133,
        2130969134,
        2130969135,
        2130969136,
        2130969137,
        2130969138,
        2130969139,
        2130969140,
        2130969141,
        2130969142,
        2130969143,
        2130969145,
        2130969146,
        2130969150,
        2130969151,
        2130969152,
        2130969153,
        2130969154,
        2130969155,
        2130969257,
        2130969258,
        2130969301,
        2130969308,
        2130969575,
        2130969577,
        2130969588,
    };

    /**
     * Ninety-one entries that share the long run 2130969102 to 2130969155 with attrIdsUpperR and
     * attrIdsUpperU. In all three, 2130969144 and 2130969147 to 2130969149 are left out of that
     * run; the first appears in attrIdsUpperW and the others in attrIdsLowerD0.
     */
    public static final int[] attrIdsUpperS = {
        16842948,
        16842965,
        16842966,
        16842967,
        16842968,
        16842969,
        16842972,
        16843039,
        16843040,
        16843071,
        16843072,
        16843699,
        16843700,
        16843840,
        2130968659,
        2130968660,
        2130968661,
        2130968750,
        2130968832,
        2130968835,
        2130968836,
        2130968978,
        2130968979,
        2130968980,
        2130968981,
        2130968982,
        2130968983,
        2130968984,
        2130968985,
        2130968986,
        2130968987,
        2130968988,
        2130968989,
        2130968990,
        2130968992,
        2130968993,
        2130968994,
        2130968995,
        2130968996,
        2130969093,
        2130969102,
        2130969103,
        2130969104,
        2130969105,
        2130969106,
        2130969107,
        2130969108,
        2130969109,
        2130969110,
        2130969111,
        2130969112,
        2130969113,
        2130969114,
        2130969115,
        2130969116,
        2130969117,
        2130969118,
        2130969119,
        2130969120,
        2130969121,
        2130969122,
        2130969123,
        2130969124,
        2130969125,
        2130969126,
        2130969127,
        2130969128,
        2130969129,
        2130969130,
        2130969131,
        2130969132,
        2130969133,
        2130969134,
        2130969135,
        2130969136,
        2130969137,
        2130969138,
        2130969139,
        2130969140,
        2130969141,
        2130969142,
        2130969143,
        2130969145,
        2130969146,
        2130969150,
        2130969151,
        2130969152,
        2130969153,
        2130969154,
        2130969155,
        2130969162,
    };

    public static final int[] attrIdsUpperT = {
        2130968838,
        2130969312,
    };

    /**
     * One hundred twelve entries: attrIdsUpperR plus three values and minus one. Any index taken
     * from attrIdsUpperR is off by two or more once past position 12.
     */
    public static final int[] attrIdsUpperU = {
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
        16843189,
        16843190,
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
        2130968623,
        2130968659,
        2130968660,
        2130968661,
        2130968750,
        2130968835,
        2130968836,
        2130968895,
        2130968911,
        2130968978,
        2130968979,
        2130968980,
        2130968981,
        2130968982,
        2130968983,
        2130968984,
        2130968985,
        2130968986,
        2130968987,
        2130968988,
        2130968989,
        2130968990,
        2130968992,
        2130968993,
        2130968994,
        2130968995,
        2130968996,
        2130969102,
        2130969103,
        2130969104,
        2130969105,
        2130969106,
        2130969107,
        2130969108,
        2130969109,
        2130969110,
        2130969111,
        2130969112,
        2130969113,
        2130969114,
        2130969115,
        2130969116,
        2130969117,
        2130969118,
        2130969119,
        2130969120,
        2130969121,
        2130969122,
        2130969123,
        2130969124,
        2130969125,
        2130969126,
        2130969127,
        2130969128,
        2130969129,
        2130969130,
        2130969131,
        2130969132,
        2130969133,
        2130969134,
        2130969135,
        2130969136,
        2130969137,
        2130969138,
        2130969139,
        2130969140,
        2130969141,
        2130969142,
        2130969143,
        2130969145,
        2130969146,
        2130969150,
        2130969151,
        2130969152,
        2130969153,
        2130969154,
        2130969155,
        2130969257,
        2130969258,
        2130969301,
        2130969308,
        2130969575,
        2130969577,
    };

    public static final int[] attrIdsUpperV = {
        2130969087,
        2130969439,
    };

    /**
     * Opens with 16842931, the lone value of attrIdsLowerB. The rest are six higher values,
     * including 2130969144, which the long runs in attrIdsUpperR, attrIdsUpperS and attrIdsUpperU
     * leave out.
     */
    public static final int[] attrIdsUpperW = {
        16842931,
        2130969097,
        2130969098,
        2130969099,
        2130969144,
        2130969156,
        2130969157,
    };

    /**
     * 2130968877 to 2130968882 are consecutive; 2130968883 is left out (it is index 9 of
     * attrIdsLowerA), so 2130968884 is index 7 here.
     */
    public static final int[] attrIdsUpperX = {
        2130968636,
        2130968877,
        2130968878,
        2130968879,
        2130968880,
        2130968881,
        2130968882,
        2130968884,
        2130968885,
    };

    /**
     * 2130969018 at index 1 is also the only value of attrIdsLowerK0.
     */
    public static final int[] attrIdsUpperY = {
        2130968896,
        2130969018,
        2130969371,
        2130969398,
        2130969403,
    };

    public static final int[] attrIdsUpperZ = {
        2130968634,
        2130968635,
        2130968658,
        2130968807,
        2130968916,
        2130969012,
        2130969418,
        2130969524,
    };

    public static final int[] attrIdsLowerA0 = {
        2130968803,
        2130968928,
        2130968958,
        2130969025,
        2130969404,
        2130969408,
    };

    /**
     * Two consecutive values; attrIdsLowerF0 holds only the first, 2130968662, so it matches index
     * 0 here.
     */
    public static final int[] attrIdsLowerB0 = {
        2130968662,
        2130968663,
    };

    public static final int[] attrIdsLowerC0 = {
        2130968617,
        2130968618,
        2130968902,
        2130968903,
        2130968904,
        2130968975,
        2130968976,
        2130969084,
        2130969224,
        2130969399,
        2130969400,
        2130969401,
    };

    /**
     * 2130969147 to 2130969149 here are the values that the shared runs in attrIdsUpperR,
     * attrIdsUpperS, attrIdsUpperU and attrIdsLowerZ0 leave out.
     */
    public static final int[] attrIdsLowerD0 = {
        2130969096,
        2130969147,
        2130969148,
        2130969149,
        2130969158,
        2130969159,
        2130969160,
        2130969161,
        2130969163,
        2130969166,
    };

    /**
     * Seventeen entries opening with 16842766, which also opens attrIdsUpperU0, attrIdsUpperM1 and
     * attrIdsLowerW1 and sits at index 1 of attrIdsUpperV0.
     */
    public static final int[] attrIdsLowerE0 = {
        16842766,
        2130968653,
        2130968654,
        2130968673,
        2130968928,
        2130968940,
        2130968966,
        2130968967,
        2130969025,
        2130969035,
        2130969223,
        2130969352,
        2130969373,
        2130969389,
        2130969392,
        2130969404,
        2130969583,
    };

    public static final int[] attrIdsLowerF0 = {
        2130968662,
    };

    public static final int[] attrIdsLowerG0 = {
        2130969077,
        2130969171,
    };

    /**
     * Seven consecutive values, 2130968999 to 2130969005. attrIdsLowerI0 continues the sequence
     * with 2130969006 to 2130969008.
     */
    public static final int[] attrIdsLowerH0 = {
        2130968999,
        2130969000,
        2130969001,
        2130969002,
        2130969003,
        2130969004,
        2130969005,
    };

    public static final int[] attrIdsLowerI0 = {
        16844082,
        16844083,
        16844095,
        16844143,
        16844144,
        2130968997,
        2130969006,
        2130969007,
        2130969008,
        2130969582,
    };

    /**
     * Mixed list with two lower-band values at indices 0 and 1 and one higher value at index 2.
     */
    public static final int[] attrIdsLowerJ0 = {
        16843017,
        16843264,
        2130969010,
    };

    public static final int[] attrIdsLowerK0 = {
        2130969018,
    };

    /**
     * Three values; attrIdsLowerM0 drops the middle one, so 16842961 is index 2 here and index 1
     * there.
     */
    public static final int[] attrIdsLowerL0 = {
        16842755,
        16842960,
        16842961,
    };

    public static final int[] attrIdsLowerM0 = {
        16842755,
        16842961,
    };

    /**
     * Twelve lower-band values only, ending with the consecutive run 16844048 to 16844051.
     */
    public static final int[] attrIdsLowerN0 = {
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
        16844051,
    };

    public static final int[] attrIdsLowerO0 = {
        16843173,
        16844052,
    };

    /**
     * Nine higher-band values with no lower-band entries, so index 0 is 2130968622.
     */
    public static final int[] attrIdsLowerP0 = {
        2130968622,
        2130968727,
        2130968854,
        2130968874,
        2130969284,
        2130969374,
        2130969375,
        2130969376,
        2130969590,
    };

    public static final int[] attrIdsLowerQ0 = {
        2130969286,
        2130969288,
        2130969289,
        2130969292,
    };

    /**
     * Its lower-band values 16843552 to 16843560, 16843770 and 16843840 are the whole of
     * attrIdsUpperQ1, but offset by one, because 16843551 comes first here.
     */
    public static final int[] attrIdsLowerR0 = {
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
        16843770,
        16843840,
        2130968876,
        2130969011,
        2130969257,
        2130969259,
        2130969575,
        2130969577,
    };

    /**
     * Shares its first sixteen entries with attrIdsLowerX0 but ends with 2130969592 to 2130969595,
     * while attrIdsLowerX0 ends with 2130969591 to 2130969594. So 2130969592 is index 16 here and
     * index 17 there.
     */
    public static final int[] attrIdsLowerS0 = {
        16843551,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843770,
        16843840,
        2130968876,
        2130969011,
        2130969257,
        2130969259,
        2130969575,
        2130969577,
        2130969592,
        2130969593,
        2130969594,
        2130969595,
    };

    /**
     * One of three consecutive zero-length arrays. Each literal creates a distinct object, so ==
     * between any two of them is false even though none has contents to differ.
     */
    public static final int[] attrIdsLowerT0 = {
    };

    public static final int[] attrIdsLowerU0 = {
    };

    public static final int[] attrIdsLowerV0 = {
    };

    /**
     * Twelve higher-band values that mostly recur in attrIdsUpperY0 and the lower-case R0/S0/X0
     * lists, at different positions in each.
     */
    public static final int[] attrIdsLowerW0 = {
        2130968876,
        2130968911,
        2130969011,
        2130969085,
        2130969259,
        2130969301,
        2130969303,
        2130969304,
        2130969305,
        2130969306,
        2130969412,
        2130969575,
    };

    /**
     * Compared with attrIdsLowerS0 it adds 2130969591 and drops 2130969595; see the worked index
     * example there.
     */
    public static final int[] attrIdsLowerX0 = {
        16843551,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843770,
        16843840,
        2130968876,
        2130969011,
        2130969257,
        2130969259,
        2130969575,
        2130969577,
        2130969591,
        2130969592,
        2130969593,
        2130969594,
    };

    /**
     * 2130969275, 2130969277 and 2130969278 here, together with the two values of attrIdsUpperZ0,
     * complete the run 2130969275 to 2130969279.
     */
    public static final int[] attrIdsLowerY0 = {
        2130969011,
        2130969259,
        2130969260,
        2130969261,
        2130969275,
        2130969277,
        2130969278,
        2130969579,
        2130969580,
        2130969581,
    };

    /**
     * Sixty-eight entries. Unlike attrIdsUpperR, attrIdsUpperS and attrIdsUpperU, the shared run
     * here also leaves out 2130969133, which appears in attrIdsLowerK1, so every later value in
     * the run sits one index lower than the same value would in a list that keeps 2130969133.
     */
    public static final int[] attrIdsLowerZ0 = {
        16842948,
        16842996,
        16842997,
        16842999,
        16843000,
        16843001,
        16843002,
        16843701,
        16843702,
        2130968659,
        2130968660,
        2130968661,
        2130968750,
        2130968835,
        2130968836,
        2130969102,
        2130969103,
        2130969104,
        2130969105,
        2130969106,
        2130969107,
        2130969108,
        2130969109,
        2130969110,
        2130969111,
        2130969112,
        2130969113,
        2130969114,
        2130969115,
        2130969116,
        2130969117,
        2130969118,
        2130969119,
        2130969120,
        2130969121,
        2130969122,
        2130969123,
        2130969124,
        2130969125,
        2130969126,
        2130969127,
        2130969128,
        2130969129,
        2130969130,
        2130969131,
        2130969132,
        2130969134,
        2130969135,
        2130969136,
        2130969137,
        2130969138,
        2130969139,
        2130969140,
        2130969141,
        2130969142,
        2130969143,
        2130969145,
        2130969146,
        2130969150,
        2130969151,
        2130969152,
        2130969153,
        2130969154,
        2130969155,
        2130969222,
        2130969227,
        2130969231,
        2130969235,
    };

    public static final int[] attrIdsUpperA0 = {
        16842927,
        16842948,
        16843046,
        16843047,
        16843048,
        2130968901,
        2130968906,
        2130969228,
        2130969402,
    };

    public static final int[] attrIdsUpperB0 = {
        16842931,
        16842996,
        16842997,
        16843137,
    };

    public static final int[] attrIdsUpperC0 = {
        2130969048,
        2130969052,
    };

    public static final int[] attrIdsUpperD0 = {
        16843436,
        16843437,
    };

    public static final int[] attrIdsUpperE0 = {
        2130968781,
        2130969045,
        2130969046,
    };

    /**
     * Four consecutive values, 2130968646 to 2130968649.
     */
    public static final int[] attrIdsUpperF0 = {
        2130968646,
        2130968647,
        2130968648,
        2130968649,
    };

    /**
     * Five consecutive values, 2130969190 to 2130969194, at indices 0 to 4.
     */
    public static final int[] attrIdsUpperG0 = {
        2130969190,
        2130969191,
        2130969192,
        2130969193,
        2130969194,
    };

    /**
     * A single value that also appears at index 2 of attrIdsLowerS1.
     */
    public static final int[] attrIdsUpperH0 = {
        16843296,
    };

    /**
     * Twenty-one entries. 16843191 to 16843194 sit at indices 1 to 4 here but at 0 to 3 in
     * attrIdsUpperL0, because 16842964 comes first here.
     */
    public static final int[] attrIdsUpperI0 = {
        16842964,
        16843191,
        16843192,
        16843193,
        16843194,
        16843237,
        2130968653,
        2130968654,
        2130968862,
        2130968928,
        2130969036,
        2130969038,
        2130969039,
        2130969040,
        2130969042,
        2130969043,
        2130969373,
        2130969389,
        2130969392,
        2130969442,
        2130969443,
    };

    public static final int[] attrIdsUpperJ0 = {
        2130968752,
        2130969387,
        2130969411,
    };

    public static final int[] attrIdsUpperK0 = {
        16843277,
        2130968886,
        2130968887,
        2130968888,
        2130968889,
        2130969272,
        2130969359,
        2130969609,
        2130969610,
        2130969611,
    };

    public static final int[] attrIdsUpperL0 = {
        16843191,
        16843192,
        16843193,
        16843194,
        2130969061,
        2130969070,
        2130969071,
        2130969078,
        2130969079,
        2130969083,
    };

    /**
     * Holds 2130969436, the value that attrIdsLowerM skips, and ends with the 2130969389,
     * 2130969392 pair and the 2130969442, 2130969443 pair that attrIdsUpperI0 also ends with.
     */
    public static final int[] attrIdsUpperM0 = {
        16843237,
        2130968745,
        2130968754,
        2130968756,
        2130968757,
        2130968758,
        2130969373,
        2130969389,
        2130969392,
        2130969436,
        2130969442,
        2130969443,
    };

    /**
     * Same contents as attrIdsUpperO0 but a separate array, so equality checks need Arrays.equals
     * and a write into one slot changes only this object; index 1 matches the single value of
     * attrIdsUpperH1.
     */
    public static final int[] attrIdsUpperN0 = {
        2130968740,
        2130969584,
    };

    public static final int[] attrIdsUpperO0 = {
        2130968740,
        2130969584,
    };

    public static final int[] attrIdsUpperP0 = {
        2130969389,
        2130969392,
    };

    /**
     * Differs from attrIdsUpperR0 only at index 0; indices 1 and 2 hold the same values in both.
     */
    public static final int[] attrIdsUpperQ0 = {
        16843958,
        16844159,
        2130969170,
    };

    public static final int[] attrIdsUpperR0 = {
        16842804,
        16844159,
        2130969170,
    };

    public static final int[] attrIdsUpperS0 = {
        2130968791,
        2130969086,
    };

    public static final int[] attrIdsUpperT0 = {
        2130969266,
        2130969447,
        2130969543,
    };

    /**
     * Its first five values also appear in attrIdsUpperV0, at indices 1, 2, 4, 5 and 6 there. The
     * last value, 16843232, is not there, because attrIdsUpperV0 goes from 16843231 straight to
     * 16843233.
     */
    public static final int[] attrIdsUpperU0 = {
        16842766,
        16842960,
        16843156,
        16843230,
        16843231,
        16843232,
    };

    /**
     * Twenty-three entries; the three lower values 2130968589, 2130968609 and 2130968611 are those
     * left out of the early run in attrIdsLowerS.
     */
    public static final int[] attrIdsUpperV0 = {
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
        2130968589,
        2130968609,
        2130968611,
        2130968621,
        2130968839,
        2130969042,
        2130969043,
        2130969274,
        2130969396,
        2130969561,
    };

    /**
     * A lower value at index 0 followed by the consecutive run 16843052 to 16843057 at indices 1
     * to 6.
     */
    public static final int[] attrIdsUpperW0 = {
        16842926,
        16843052,
        16843053,
        16843054,
        16843055,
        16843056,
        16843057,
        2130969351,
        2130969444,
    };

    /**
     * Six consecutive values, 2130969236 to 2130969241.
     */
    public static final int[] attrIdsUpperX0 = {
        2130969236,
        2130969237,
        2130969238,
        2130969239,
        2130969240,
        2130969241,
    };

    public static final int[] attrIdsUpperY0 = {
        2130968623,
        2130968911,
        2130969256,
        2130969258,
        2130969301,
        2130969575,
    };

    public static final int[] attrIdsUpperZ0 = {
        2130969276,
        2130969279,
    };

    public static final int[] attrIdsLowerA1 = {
        2130968632,
        2130968875,
        2130969093,
        2130969242,
        2130969257,
        2130969405,
    };

    public static final int[] attrIdsLowerB1 = {
        2130968890,
        2130969094,
    };

    /**
     * Three consecutive values, 2130969488 to 2130969490; 2130969487, just below them, is index 1
     * of attrIdsLowerG1.
     */
    public static final int[] attrIdsLowerC1 = {
        2130969488,
        2130969489,
        2130969490,
    };

    public static final int[] attrIdsLowerD1 = {
        2130968653,
        2130968928,
        2130969060,
        2130969065,
        2130969066,
        2130969069,
        2130969081,
        2130969082,
        2130969083,
        2130969090,
        2130969229,
    };

    public static final int[] attrIdsLowerE1 = {
        2130969017,
        2130969230,
    };

    /**
     * Twenty-three entries. Of attrIdsLowerD1's eleven values, only 2130968928, 2130969060,
     * 2130969065, 2130969066, 2130969083 and 2130969229 recur here, so the two lists cannot stand
     * in for each other.
     */
    public static final int[] attrIdsLowerF1 = {
        16842964,
        16842973,
        16843039,
        2130968928,
        2130969017,
        2130969060,
        2130969062,
        2130969064,
        2130969065,
        2130969066,
        2130969067,
        2130969070,
        2130969071,
        2130969072,
        2130969073,
        2130969074,
        2130969075,
        2130969076,
        2130969080,
        2130969083,
        2130969229,
        2130969389,
        2130969392,
    };

    public static final int[] attrIdsLowerG1 = {
        2130968788,
        2130969487,
    };

    public static final int[] attrIdsLowerH1 = {
        2130968908,
        2130968909,
        2130968910,
        2130969169,
        2130969218,
        2130969226,
        2130969262,
        2130969270,
        2130969280,
        2130969562,
        2130969563,
        2130969564,
    };

    /**
     * 16843126 is index 0 here and index 1 in attrIdsLowerZ1.
     */
    public static final int[] attrIdsLowerI1 = {
        16843126,
        16843465,
        2130969283,
    };

    public static final int[] attrIdsLowerJ1 = {
        2130969433,
    };

    public static final int[] attrIdsLowerK1 = {
        16842972,
        16843551,
        2130969133,
        2130969257,
        2130969588,
    };

    public static final int[] attrIdsLowerL1 = {
        2130969213,
    };

    public static final int[] attrIdsLowerM1 = {
        2130969233,
        2130969585,
    };

    public static final int[] attrIdsLowerN1 = {
        2130969285,
        2130969291,
    };

    public static final int[] attrIdsLowerO1 = {
        16842948,
        16842987,
        16842993,
        2130968968,
        2130968969,
        2130968970,
        2130968971,
        2130968972,
        2130969095,
        2130969372,
        2130969417,
        2130969426,
    };

    public static final int[] attrIdsLowerP1 = {
        2130969364,
        2130969369,
        2130969370,
    };

    public static final int[] attrIdsLowerQ1 = {
        2130969057,
    };

    public static final int[] attrIdsLowerR1 = {
        2130968669,
    };

    public static final int[] attrIdsLowerS1 = {
        16842970,
        16843039,
        16843296,
        16843364,
        2130968793,
        2130968831,
        2130968891,
        2130969014,
        2130969044,
        2130969092,
        2130969355,
        2130969356,
        2130969381,
        2130969382,
        2130969445,
        2130969454,
        2130969589,
    };

    /**
     * Ten values from 2130968857 to 2130968867 with 2130968862 left out (it appears in
     * attrIdsUpperI0), so 2130968863 is index 5, not 6.
     */
    public static final int[] attrIdsLowerT1 = {
        2130968857,
        2130968858,
        2130968859,
        2130968860,
        2130968861,
        2130968863,
        2130968864,
        2130968865,
        2130968866,
        2130968867,
    };

    /**
     * Holds the full run 2130968846 to 2130968852 that attrIdsUpperF lists only in part.
     */
    public static final int[] attrIdsLowerU1 = {
        2130968846,
        2130968847,
        2130968848,
        2130968849,
        2130968850,
        2130968851,
        2130968852,
        2130969389,
        2130969392,
        2130969442,
        2130969443,
    };

    public static final int[] attrIdsLowerV1 = {
        2130968737,
        2130968826,
        2130969377,
    };

    /**
     * Twenty-two entries; the five lower-band values take indices 0 to 4, so 2130969015 is index
     * 5.
     */
    public static final int[] attrIdsLowerW1 = {
        16842766,
        16842788,
        16843078,
        16843486,
        16843487,
        2130969015,
        2130969016,
        2130969088,
        2130969089,
        2130969525,
        2130969526,
        2130969527,
        2130969528,
        2130969529,
        2130969533,
        2130969534,
        2130969535,
        2130969539,
        2130969566,
        2130969567,
        2130969568,
        2130969570,
    };

    public static final int[] attrIdsLowerX1 = {
        2130969414,
        2130969415,
        2130969416,
    };

    public static final int[] attrIdsLowerY1 = {
        16843039,
        2130968610,
        2130968624,
        2130968650,
        2130968653,
        2130968654,
        2130968928,
        2130969219,
    };

    public static final int[] attrIdsLowerZ1 = {
        16842930,
        16843126,
        16843131,
        16843362,
        2130969345,
    };

    /**
     * 2130968837 at index 1 here is index 0 of attrIdsUpperS1.
     */
    public static final int[] attrIdsUpperA1 = {
        16842960,
        2130968837,
    };

    public static final int[] attrIdsUpperB1 = {
        16843036,
        16843156,
        16843157,
        16843158,
        16843532,
        16843533,
    };

    public static final int[] attrIdsUpperC1 = {
        16843161,
    };

    public static final int[] attrIdsUpperD1 = {
        2130968892,
    };

    public static final int[] attrIdsUpperE1 = {
        2130969455,
    };

    /**
     * Its eight values are the attrIdsUpperF1 share of the 2130968690–2130968726 span split with
     * attrIdsLowerX, attrIdsLowerY and attrIdsLowerZ.
     */
    public static final int[] attrIdsUpperF1 = {
        2130968714,
        2130968715,
        2130968718,
        2130968720,
        2130968721,
        2130968722,
        2130968723,
        2130968726,
    };

    public static final int[] attrIdsUpperG1 = {
        16843044,
        16843045,
        16843074,
        2130969406,
        2130969424,
        2130969456,
        2130969457,
        2130969459,
        2130969530,
        2130969531,
        2130969532,
        2130969565,
        2130969572,
        2130969573,
    };

    public static final int[] attrIdsUpperH1 = {
        2130969584,
    };

    public static final int[] attrIdsUpperI1 = {
        16842754,
        16842994,
        16843087,
    };

    /**
     * Twenty-six values, 2130969460 to 2130969486, with 2130969483 left out. From 2130969484 on,
     * index equals value minus 2130969461, so 2130969484 is index 23, not 24.
     */
    public static final int[] attrIdsUpperJ1 = {
        2130969460,
        2130969461,
        2130969462,
        2130969463,
        2130969464,
        2130969465,
        2130969466,
        2130969467,
        2130969468,
        2130969469,
        2130969470,
        2130969471,
        2130969472,
        2130969473,
        2130969474,
        2130969475,
        2130969476,
        2130969477,
        2130969478,
        2130969479,
        2130969480,
        2130969481,
        2130969482,
        2130969484,
        2130969485,
        2130969486,
    };

    /**
     * Sixteen entries; its first six follow attrIdsLowerH but without 16842905. The last four
     * higher values also appear, in the same order, in attrIdsLowerR.
     */
    public static final int[] attrIdsUpperK1 = {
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
        2130968998,
        2130969007,
        2130969491,
        2130969520,
    };

    public static final int[] attrIdsUpperL1 = {
        2130969518,
    };

    /**
     * Sixty-five entries, the longest list after the R/S/U tables; five lower-band values come
     * first, so 2130968679 is index 5.
     */
    public static final int[] attrIdsUpperM1 = {
        16842766,
        16842906,
        16843039,
        16843071,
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
        2130968689,
        2130968868,
        2130968869,
        2130968870,
        2130968871,
        2130968872,
        2130968873,
        2130968932,
        2130968933,
        2130968934,
        2130968935,
        2130968936,
        2130968937,
        2130968941,
        2130968942,
        2130968943,
        2130968944,
        2130968945,
        2130968946,
        2130968947,
        2130968950,
        2130969020,
        2130969021,
        2130969022,
        2130969023,
        2130969028,
        2130969029,
        2130969030,
        2130969031,
        2130969296,
        2130969297,
        2130969298,
        2130969299,
        2130969300,
        2130969309,
        2130969310,
        2130969311,
        2130969348,
        2130969349,
        2130969350,
        2130969389,
        2130969392,
        2130969428,
        2130969429,
        2130969430,
        2130969431,
        2130969432,
        2130969451,
        2130969452,
        2130969453,
    };

    public static final int[] attrIdsUpperN1 = {
        16842804,
        2130968938,
        2130968939,
    };

    /**
     * The consecutive run 2130968840 to 2130968845 is at indices 5 to 10 here and at 3 to 8 in
     * attrIdsLowerA.
     */
    public static final int[] attrIdsUpperO1 = {
        16842927,
        16843072,
        2130968734,
        2130968801,
        2130968802,
        2130968840,
        2130968841,
        2130968842,
        2130968843,
        2130968844,
        2130968845,
        2130969188,
        2130969189,
        2130969220,
        2130969229,
        2130969264,
        2130969265,
        2130969345,
        2130969446,
        2130969448,
        2130969449,
        2130969542,
        2130969546,
        2130969547,
        2130969548,
        2130969549,
        2130969550,
        2130969551,
        2130969552,
        2130969553,
    };

    public static final int[] attrIdsUpperP1 = {
        16842804,
        16842965,
        16842998,
        16843071,
        16843072,
        16843087,
        2130968653,
    };

    /**
     * Eleven lower-band values, matching indices 1 to 11 of attrIdsLowerR0.
     */
    public static final int[] attrIdsUpperQ1 = {
        16843552,
        16843553,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843770,
        16843840,
    };

    public static final int[] attrIdsUpperR1 = {
        16842960,
        2130968643,
        2130968833,
        2130968834,
        2130968924,
        2130969094,
        2130969254,
        2130969301,
        2130969427,
        2130969574,
        2130969576,
    };

    /**
     * After 2130968837 come four consecutive values, 2130969365 to 2130969368.
     */
    public static final int[] attrIdsUpperS1 = {
        2130968837,
        2130969365,
        2130969366,
        2130969367,
        2130969368,
    };

    public static final int[] attrIdsUpperT1 = {
        16842752,
        16842970,
        2130969287,
        2130969290,
        2130969522,
    };

    public static final int[] attrIdsUpperU1 = {
        16842964,
        2130968653,
        2130968654,
    };

    public static final int[] attrIdsUpperV1 = {
        16842948,
    };

    public static final int[] attrIdsUpperW1 = {
        16842960,
        16842994,
        16842995,
    };

    /**
     * Ten consecutive values, 2130969612 to 2130969621, so index equals value minus 2130969612.
     */
    public static final int[] attrIdsUpperX1 = {
        2130969612,
        2130969613,
        2130969614,
        2130969615,
        2130969616,
        2130969617,
        2130969618,
        2130969619,
        2130969620,
        2130969621,
    };

    public static final int[] attrIdsUpperY1 = {
        2130968630,
        2130968631,
    };

    /**
     * Along with attrIdsLowerA2, attrIdsLowerB2 and attrIdsLowerC2, this list covers 2130969313
     * through 2130969342, with each of those 30 values in exactly one list: this one holds
     * 2130969321 to 2130969325.
     */
    public static final int[] attrIdsUpperZ1 = {
        2130969321,
        2130969322,
        2130969323,
        2130969324,
        2130969325,
    };

    /**
     * Holds 2130969313, 2130969314, 2130969319, 2130969320 and 2130969326, the values left between
     * the runs held by the other three lists of that span.
     */
    public static final int[] attrIdsLowerA2 = {
        2130969313,
        2130969314,
        2130969319,
        2130969320,
        2130969326,
    };

    /**
     * Ten consecutive values, 2130969327 to 2130969336, filling the middle of the span split with
     * attrIdsUpperZ1, attrIdsLowerA2 and attrIdsLowerC2.
     */
    public static final int[] attrIdsLowerB2 = {
        2130969327,
        2130969328,
        2130969329,
        2130969330,
        2130969331,
        2130969332,
        2130969333,
        2130969334,
        2130969335,
        2130969336,
    };

    /**
     * Two runs, 2130969315 to 2130969318 and then 2130969337 to 2130969342, so the jump falls
     * between indices 3 and 4.
     */
    public static final int[] attrIdsLowerC2 = {
        2130969315,
        2130969316,
        2130969317,
        2130969318,
        2130969337,
        2130969338,
        2130969339,
        2130969340,
        2130969341,
        2130969342,
    };
}
