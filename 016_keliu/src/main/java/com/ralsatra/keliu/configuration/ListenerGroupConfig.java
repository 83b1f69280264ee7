/*
 * Builds the Spring beans that group the data checks into listener groups, choosing checks from
 * boolean properties. The database group comes from one of two factory methods, picked by the
 * client.version property. The manager group is always created and holds only the checks whose
 * flags are on. Each chosen check is wrapped in its own DataBaseListener before it is added.
 */
package com.ralsatra.keliu.configuration;

import com.ralsatra.keliu.check.base.BaseCheck;
import com.ralsatra.keliu.entity.Template;
import com.ralsatra.keliu.listener.DataBaseListener;
import com.ralsatra.keliu.listener.ListenerGroup;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ListenerGroupConfig {
    /**
     * Every field has the same generic type, so Spring falls back to the field name to choose a
     * bean; renaming a field changes which check bean is injected.
     */
    @Autowired
    private BaseCheck<Template> zoneData60Check;
    @Autowired
    private BaseCheck<Template> deviceCheck;
    @Autowired
    private BaseCheck<Template> mallData53Check;
    @Autowired
    private BaseCheck<Template> mallData60Check;
    @Autowired
    private BaseCheck<Template> mallData60NormalCheck;
    @Autowired
    private BaseCheck<Template> mallHourFaceDataCheck;
    @Autowired
    private BaseCheck<Template> gateHourFaceDataCheck;
    @Autowired
    private BaseCheck<Template> countDataCheck;
    @Autowired
    private BaseCheck<Template> faceRecognitionDataCheck;
    @Autowired
    private BaseCheck<Template> managerGateDataCheck;
    @Autowired
    private BaseCheck<Template> managerMallDataCheck;

    /**
     * Each switch defaults to false when its property is absent, so a check is left out unless it
     * is turned on explicitly.
     */
    @Value("${device:false}")
    private Boolean device;
    @Value("${mall-count-data:false}")
    private Boolean mallCountData;
    @Value("${zone-count-data:false}")
    private Boolean zoneCountData;
    @Value("${mall-count-data-by-normal:false}")
    private Boolean mallCountDataByNormal;

    @Value("${manager-mall-face-data:false}")
    private Boolean mallFaceData;
    @Value("${manager-gate-face-data:false}")
    private Boolean gateFaceData;
    @Value("${manager-count-data:false}")
    private Boolean countData;
    @Value("${manager-face-recognition-data:false}")
    private Boolean faceRecognitionData;
    @Value("${manager-gate-data:false}")
    private Boolean managerGateData;
    @Value("${manager-mall-data:false}")
    private Boolean managerMallData;


    /**
     * Both database group methods use the same bean name, under client.version values that cannot
     * both match; for any other value no databaseListenerGroup bean is defined, and
     * CommandController's injection of it fails.
     */
    @Bean(name = "databaseListenerGroup")
    @ConditionalOnProperty(name = {"client.version"},havingValue = "6.0")
    public ListenerGroup<DataBaseListener> listenerGroup60(){
        System.out.println("6.0databaseBean");
        ListenerGroup<DataBaseListener> group = new ListenerGroup<DataBaseListener>();
        if(zoneCountData){
            group.addListener(new DataBaseListener(zoneData60Check));
        }
        if(mallCountData){
            group.addListener(new DataBaseListener(mallData60Check));
        }

        if(device){
            group.addListener(new DataBaseListener(deviceCheck));
        }

        if(mallCountDataByNormal) {
            group.addListener(new DataBaseListener(mallData60NormalCheck));
        }
        return group;
    }

    @Bean(name = "databaseListenerGroup")
    @ConditionalOnProperty(name = {"client.version"},havingValue = "5.3")
    public ListenerGroup<DataBaseListener> listenerGroup53(){
        System.out.println("5.3databaseBean");
        ListenerGroup<DataBaseListener> group = new ListenerGroup<DataBaseListener>();
        // The 5.3 group ignores every flag and always holds just the 5.3 mall data check.
        group.addListener(new DataBaseListener(mallData53Check));
        return group;
    }

    @Bean(name = "managerListenerGroup")
    public ListenerGroup<DataBaseListener> managerListenerGroup(){
        System.out.println("managerListenerGroup");
        ListenerGroup<DataBaseListener> group = new ListenerGroup<DataBaseListener>();

        if(mallFaceData) {
            group.addListener(new DataBaseListener(mallHourFaceDataCheck));
        }

        if(gateFaceData) {
            group.addListener(new DataBaseListener(gateHourFaceDataCheck));
        }

        if(countData) {
            group.addListener(new DataBaseListener(countDataCheck));
        }

        if(faceRecognitionData){
            group.addListener(new DataBaseListener(faceRecognitionDataCheck));
        }

        if(managerGateData){
            group.addListener(new DataBaseListener(managerGateDataCheck));
        }

        if(managerMallData){
            group.addListener(new DataBaseListener(managerMallDataCheck));
        }

        return group;
    }
}
