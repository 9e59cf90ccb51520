/*
 * Builds a fixed table of famous people from string and drawable resources once, then hands out
 * random entries from it. Each entry is stored under a key made by pre-incrementing
 * personsCounter, so after construction the keys run from 1 to personsCounter without gaps, and
 * getRandomFamousPersonData relies on that range. getDataUtils creates the single shared instance
 * on its first call, using that call's context, and later calls return the same instance whatever
 * context they pass.
 */
package com.lanmebex.pastlife.utils;

import android.content.Context;
import android.content.res.Resources;

import com.lanmebex.pastlife.R;
import com.lanmebex.pastlife.models.FamousPersonData;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton class containing all data about famous people. Will be used by several activities
 */
public class DataUtils {

    /**
     * The one shared instance; it stays null until getDataUtils is first called.
     */
    private static DataUtils dataUtils;
    /**
     * Context from the first getDataUtils call, kept for the lifetime of the shared instance.
     */
    private Context context;
    /**
     * Keys run from 1 to personsCounter, one person each; names and descriptions are resolved
     * once, in the configuration active when the instance is built.
     */
    private Map<Integer, FamousPersonData> FAMOUS_PERSONS = new HashMap<>();
    private Resources resources;
    /**
     * After populateFamousPersons it equals the number of entries, 35, and is the upper bound of
     * the random pick.
     */
    private int personsCounter = 0;//counts current names for narrowing search in array with id-s
    /**
     * Lowest key, matching the first ++personsCounter, which turns the initial 0 into 1.
     */
    private static final int MIN_ID = 1;

    private DataUtils() {
    }

    /**
     * Constructor which forms all data
     * @param context
     */
    private DataUtils(Context context) {
        // resources must be set before populateFamousPersons, which reads every name and
        // description through it.
        this.context = context;
        this.resources = context.getResources();
        populateFamousPersons();
    }

    /**
     * Method to fill famous people array
     */
    private void populateFamousPersons() {
        // Each line pre-increments personsCounter, so this first entry gets key 1; a new entry
        // written in the same pattern extends the key range and the random pick together.
        FAMOUS_PERSONS.put(++personsCounter, new FamousPersonData(resources.getString(R.string.name_thomas_edison),
                R.drawable.c1_thomas_edison, resources.getString(R.string.details_thomas_edison)));
        FAMOUS_PERSONS.put(++personsCounter, new FamousPersonData(resources.getString(R.string.name_henry_ford),
                R.drawable.c1_henry_ford, resources.getString(R.string.details_henry_ford)));
        FAMOUS_PERSONS.put(++personsCounter, new FamousPersonData(resources.getString(R.string.name_peter_the_great),
                R.drawable.c1_peter_the_great, resources.getString(R.string.details_peter_the_great)));
        FAMOUS_PERSONS.put(++personsCounter, new FamousPersonData(resources.getString(R.string.name_vasco_da_gama),
                R.drawable.c1_vasco_da_gama, resources.getString(R.string.details_vasco_da_gama)));
        FAMOUS_PERSONS.put(++personsCounter, new FamousPersonData(resources.getString(R.string.name_michelangelo),
                R.drawable.c1_michelangelo, resources.getString(R.string.details_michelangelo)));
        FAMOUS_PERSONS.put(++personsCounter, new FamousPersonData(resources.getString(R.string.name_rene_descartes),
                R.drawable.c1_rene_descartes, resources.getString(R.string.details_rene_descartes)));
        FAMOUS_PERSONS.put(++personsCounter, new FamousPersonData(resources.getString(R.string.name_ludwig_van_beethoven),
                R.drawable.c1_ludwig_van_bethoveen, resources.getString(R.string.details_ludwig_van_beethoven)));
        FAMOUS_PERSONS.put(++personsCounter, new FamousPersonData(resources.getString(R.string.name_john_locke),
                R.drawable.c1_john_locke, resources.getString(R.string.details_john_locke)));
        FAMOUS_PERSONS.put(++personsCounter, new FamousPersonData(resources.getString(R.string.name_napoleon_bonaparte),
                R.drawable.c1_napoleon_bonoparte, resources.getString(R.string.details_napoleon_bonaparte)));
        FAMOUS_PERSONS.put(++personsCounter, new FamousPersonData(resources.getString(R.string.name_adam_smith),
                R.drawable.c1_adam_smith, resources.getString(R.string.details_adam_smith)));
        FAMOUS_PERSONS.put(++personsCounter, new FamousPersonData(resources.getString(R.string.name_karl_marx),
                R.drawable.c1_karl_marx, resources.getString(R.string.details_karl_marx)));
        FAMOUS_PERSONS.put(++personsCounter, new FamousPersonData(resources.getString(R.string.name_george_washington),
                R.drawable.c1_george_washington, resources.getString(R.string.details_george_washington)));
        FAMOUS_PERSONS.put(++personsCounter, new FamousPersonData(resources.getString(R.string.name_james_clerk_maxwell),
                R.drawable.c1_james_maxwell, resources.getString(R.string.details_james_clerk_maxwell)));
        FAMOUS_PERSONS.put(++personsCounter, new FamousPersonData(resources.getString(R.string.name_nicolaus_copernicus),
                R.drawable.c1_nicolaus_copernicus, resources.getString(R.string.details_nicolaus_copernicus)));
        FAMOUS_PERSONS.put(++personsCounter, new FamousPersonData(resources.getString(R.string.name_charles_robert_darwin),
                R.drawable.c1_chqrles_darwin, resources.getString(R.string.details_charles_robert_darwin)));
        FAMOUS_PERSONS.put(++personsCounter, new FamousPersonData(resources.getString(R.string.name_abraham_lincoln),
                R.drawable.c1_abraham_lincoln, resources.getString(R.string.details_abraham_lincoln)));
        FAMOUS_PERSONS.put(++personsCounter, new FamousPersonData(resources.getString(R.string.name_immanuel_kant),
                R.drawable.c1_immanuil_kant, resources.getString(R.string.details_immanuel_kant)));
        FAMOUS_PERSONS.put(++personsCounter, new FamousPersonData(resources.getString(R.string.name_blaise_pascal),
                R.drawable.c1_blaise_pascal, resources.getString(R.string.details_blaise_pascal)));
        FAMOUS_PERSONS.put(++personsCounter, new FamousPersonData(resources.getString(R.string.name_nikola_tesla),
                R.drawable.c1_nicola_tesla, resources.getString(R.string.details_nikola_tesla)));
        FAMOUS_PERSONS.put(++personsCounter, new FamousPersonData(resources.getString(R.string.name_isaac_newton),
                R.drawable.c1_isaac_newton, resources.getString(R.string.details_isaac_newton)));
        FAMOUS_PERSONS.put(++personsCounter, new FamousPersonData(resources.getString(R.string.name_william_shakespeare),
                R.drawable.c1_william_shakespeare, resources.getString(R.string.details_william_shakespeare)));
        FAMOUS_PERSONS.put(++personsCounter, new FamousPersonData(resources.getString(R.string.name_joan_of_arc),
                R.drawable.c1_joan_of_arc, resources.getString(R.string.details_joan_of_arc)));
        FAMOUS_PERSONS.put(++personsCounter, new FamousPersonData(resources.getString(R.string.name_catherine_second),
                R.drawable.c1_catherine_second, resources.getString(R.string.details_catherine_second)));
        FAMOUS_PERSONS.put(++personsCounter, new FamousPersonData(resources.getString(R.string.name_elizabeth_first),
                R.drawable.c1_elizabeth_first, resources.getString(R.string.details_elizabeth_first)));
        FAMOUS_PERSONS.put(++personsCounter, new FamousPersonData(resources.getString(R.string.name_jane_austen),
                R.drawable.c1_jane_austen, resources.getString(R.string.details_jane_austen)));
        FAMOUS_PERSONS.put(++personsCounter, new FamousPersonData(resources.getString(R.string.name_charlotte_bronte),
                R.drawable.c1_charlotte_bronte, resources.getString(R.string.details_charlotte_bronte)));
        FAMOUS_PERSONS.put(++personsCounter, new FamousPersonData(resources.getString(R.string.name_marie_medici),
                R.drawable.c1_maria_medici, resources.getString(R.string.details_marie_medici)));
        FAMOUS_PERSONS.put(++personsCounter, new FamousPersonData(resources.getString(R.string.name_isabella_first),
                R.drawable.c1_isabella_first, resources.getString(R.string.details_isabella_first)));
        FAMOUS_PERSONS.put(++personsCounter, new FamousPersonData(resources.getString(R.string.name_catherine_first),
                R.drawable.c1_catherine_first, resources.getString(R.string.details_catherine_first)));
        FAMOUS_PERSONS.put(++personsCounter, new FamousPersonData(resources.getString(R.string.name_elizabeth_petrovna),
                R.drawable.c1_elizabeth_petrovna, resources.getString(R.string.details_elizabeth_petrovna)));
        FAMOUS_PERSONS.put(++personsCounter, new FamousPersonData(resources.getString(R.string.name_george_sand),
                R.drawable.c1_george_sand, resources.getString(R.string.details_george_sand)));
        FAMOUS_PERSONS.put(++personsCounter, new FamousPersonData(resources.getString(R.string.name_pyotr_ilyich_tchaikovsky),
                R.drawable.c1_peter_chaikovskiy, resources.getString(R.string.details_pyotr_ilyich_tchaikovsky)));
        FAMOUS_PERSONS.put(++personsCounter, new FamousPersonData(resources.getString(R.string.name_ivan_konstantinovich_aivazovsky),
                R.drawable.c1_ivan_aivazovsky, resources.getString(R.string.details_ivan_konstantinovich_aivazovsky)));
        FAMOUS_PERSONS.put(++personsCounter, new FamousPersonData(resources.getString(R.string.name_mikhail_vasilyevich_lomonosov),
                R.drawable.c1_mihail_lomonosov, resources.getString(R.string.details_mikhail_vasilyevich_lomonosov)));
        // Last entry, with key 35, leaving personsCounter at 35.
        FAMOUS_PERSONS.put(++personsCounter, new FamousPersonData(resources.getString(R.string.name_louis_the_great),
                R.drawable.c1_louis_the_great, resources.getString(R.string.details_louis_the_great)));
    }

    /**
     * Returns the map itself, so changes made by a caller affect later random picks.
     */
    public Map<Integer, FamousPersonData> getFamousPersons() {
        return FAMOUS_PERSONS;
    }

    /**
     * method which return random big figure
     * @return
     */
    public FamousPersonData getRandomFamousPersonData() {
        // Math.random() is in [0,1); multiplied by personsCounter and truncated it gives 0 to 34,
        // and adding MIN_ID gives 1 to 35. For example, 0.5 gives 17.5, which truncates to 17, so
        // id is 18; 0.999 gives 34.965, so id is 35.
        int id = (int) (Math.random() * personsCounter) + MIN_ID;
        // Because id stays inside the gap-free key range, this lookup finds an entry as long as
        // the map has not been changed through getFamousPersons.
        return FAMOUS_PERSONS.get(id);
    }

    public static DataUtils getDataUtils(Context context) {
        // The first context given builds the instance and its table; later context arguments are
        // ignored.
        if (dataUtils == null) {
            dataUtils = new DataUtils(context);
        }
        return dataUtils;
    }
}
