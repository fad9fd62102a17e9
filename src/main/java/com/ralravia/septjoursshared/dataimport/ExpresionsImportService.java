/*
 * Applies the expression asset file to expressions already in the database, then removes a fixed
 * set of expression rows. importData runs the two steps in that order, so an expression listed
 * among the deletions is removed even if the file has just updated it. Both steps get the
 * expression DAO from the shared DatabaseHelper, which the caller owns; this class neither opens
 * nor closes it.
 */
package com.ralravia.septjoursshared.dataimport;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.ralravia.septjoursshared.models.DatabaseHelper;
import com.ralravia.septjoursshared.models.TV5Expression;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;

public class ExpresionsImportService  {

    private final Context context;
    private final DatabaseHelper databaseHelper;

    public ExpresionsImportService(final Context context_, final DatabaseHelper databaseHelper_) {
        context = context_;
        databaseHelper = databaseHelper_;
    }

    /**
     * Both steps report a failure to read the file or the database through their ignored return
     * value and the log; any other failure is thrown to the caller.
     */
    public void importData() throws Exception {

        importAllExpressions();
        deleteDoubleExpressions();
    }


    /**
     * Reads expression.csv line by line in the platform default charset and splits each line on
     * semicolons, with the first field as the expression id. Only ids already saved are updated
     * from the whole line, and lines with unknown ids are skipped, so the file never adds rows.
     * Returns false only when opening or reading the asset fails.
     */
    private boolean importAllExpressions() {

        boolean result = true;
        BufferedReader reader = null;

        try {

            final InputStream expressionStream = context.getAssets().open("expression.csv");

            reader =
                    new BufferedReader(new InputStreamReader(expressionStream));

            String mLine;
            final Dao<TV5Expression, Integer> dao = databaseHelper
                    .getExpressionDao();

            while ((mLine = reader.readLine()) != null) {

                final String[] datas = mLine.split(";");

                // A non-numeric or empty first field throws NumberFormatException, which ends the
                // import and reaches the caller.
                final TV5Expression expression = TV5Expression.getSavedExpression(TV5Expression.EXPRESSION_ID, Long.valueOf(datas[0]), dao);
                if (expression != null) {
                    expression.updateWithCSVNode(datas, dao);
                }

            }

        } catch (final IOException e) {
            result = false;
            Log.e("InsertAllExpression", e.toString());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (final IOException e) {
                    Log.e("InsertAllExpression", e.toString());
                }
            }
        }
        return result;
    }


    private boolean deleteDoubleExpressions() {
        boolean result = true;

        try {

            final Dao<TV5Expression, Integer> expressionDao = databaseHelper
                    .getExpressionDao();

            // Each of these six ids is deleted only if an expression with it is saved; absent ones
            // are skipped without error.
            final Long[] doubleExpressions = new Long[]{3200L, 3201L, 3204L, 3206L, 3207L, 3208L};
            for (int i = 0; i < doubleExpressions.length; i++) {
                final TV5Expression expression = TV5Expression.getSavedExpression(TV5Expression.EXPRESSION_ID, doubleExpressions[i], expressionDao);

                if (expression != null) {
                    expressionDao.delete(expression);
                }
            }

        } catch (final SQLException e) {
            result = false;
            Log.e("InsertAllExpression", e.toString());
        }
        return result;

    }
}
