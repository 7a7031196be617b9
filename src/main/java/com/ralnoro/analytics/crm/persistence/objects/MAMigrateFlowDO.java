package com.ralnoro.analytics.crm.persistence.objects;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.flow.inbound.client.BatchJobDO;
import com.ralnoro.analytics.crm.flow.inbound.client.TestBatchJobDO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MAMigrateFlowDO implements MAMigration
{
    public MAMigrateFlowDO()
    {

    }

    /**
     * Get a list of field names that need to be migrated -- fields that require type conversion.
     * 
     * @return List
     */
    public List getMigrationFieldList()
    {
        return null;
    }

    /**
     * 
     * @return boolean
     */
    public boolean hasConvertWhole()
    {
        return true;
    }
 
    /**
     * 
     * @param mapo the objects to migrate
     * @return Object replacement object
     */
    public MAPO convertWhole(MAPO mapo) throws ApplicationException
    {
        // Converts plain BatchJobDO entries in the test batch jobs list into TestBatchJobDO
        // objects by copying each field across.
        Map mapoProperties = mapo.getProperties();
        List testBatchJobs = (List)mapoProperties.get("_testBatchJobs");
        
        // Migrate any BatchJobDOs within the test batch jobs list to type TestBatchJobDO.
        if (testBatchJobs != null && testBatchJobs.size() > 0)
        {
            try
            {
                ArrayList newTestBatchJobs = new ArrayList(testBatchJobs.size());
                HashMap migrationMap = new HashMap(0);
                for (Iterator it = testBatchJobs.iterator(); it.hasNext();)
                {
                    MAPO itemMapo = (MAPO)it.next();
                    // An entry already of class TestBatchJobDO is kept as it is.
                    if (itemMapo.getClassName().equals(TestBatchJobDO.class.getName()))
                    {
                        newTestBatchJobs.add(itemMapo);
                        continue;
                    }

                    BatchJobDO batchJob = (BatchJobDO)itemMapo.toDO(migrationMap);
                    // Converted entries are TestBatchJobDO objects themselves, not MAPO
                    // wrappers like the original entries.
                    TestBatchJobDO testBatchJob = new TestBatchJobDO();
                    testBatchJob.setId(batchJob.getId());
                    testBatchJob.setName(batchJob.getName());
                    testBatchJob.setDescription(batchJob.getDescription());
                    testBatchJob.setInputLibName(batchJob.getInputLibName());
                    testBatchJob.setInputTableName(batchJob.getInputTableName());
                    testBatchJob.setOutputLibName(batchJob.getOutputLibName());
                    testBatchJob.setOutputTableName(batchJob.getOutputTableName());
                    testBatchJob.setOverwriteFlag(batchJob.getOverwriteFlag());
                    testBatchJob.setLastRunDate(batchJob.getLastRunDate());
                    testBatchJob.setLastRunBy(batchJob.getLastRunBy());
                    testBatchJob.setLastRunTotalRecordsIn(batchJob.getLastRunTotalRecordsIn());
                    testBatchJob.setLastRunTotalRecordsOut(batchJob.getLastRunTotalRecordsOut());
                    testBatchJob.setTimeZoneId(batchJob.getTimeZoneId());
                    testBatchJob.setGlobalVars(batchJob.getGlobalVars());
                    newTestBatchJobs.add(testBatchJob);
                }

                if (newTestBatchJobs.size() > 0)
                {
                    mapoProperties.put("_testBatchJobs", newTestBatchJobs);
                }
            }
            catch (ApplicationException e)
            {
                throw e;
            }
        }

        mapo.setProperties(mapoProperties);
        return mapo;
    }

    /**
     * Convert/migrate individual fields.
     * 
     * @param propertyName
     * @param propertyValue
     * @return Object
     */
    public Object convertField(String propertyName, Object propertyValue)
    {
        return null;
    }

}
